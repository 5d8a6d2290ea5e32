// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.GetPowerFixProcedure: exact execute signature, empty body.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class GetPowerFixProcedure {
    public static void execute(Entity entity) {
    }
}
