// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.GetWeaponSizeProcedure: exact execute signature, empty body returning a plain default.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class GetWeaponSizeProcedure {
    public static double execute(Entity entity) {
        return 0;
    }
}
