// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.SizeByNBTProcedure: exact execute signature, empty body returning a plain default.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class SizeByNBTProcedure {
    public static double execute(Entity entity) {
        return 0;
    }
}
