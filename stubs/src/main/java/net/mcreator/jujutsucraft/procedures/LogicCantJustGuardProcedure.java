// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.LogicCantJustGuardProcedure: exact execute signature, empty body returning a plain default.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class LogicCantJustGuardProcedure {
    public static boolean execute(Entity entity) {
        return false;
    }
}
