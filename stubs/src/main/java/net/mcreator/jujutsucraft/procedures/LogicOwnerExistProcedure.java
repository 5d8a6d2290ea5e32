// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.LogicOwnerExistProcedure: exact execute signature, empty body returning a plain default.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicOwnerExistProcedure {
    public static boolean execute(LevelAccessor world, Entity entity) {
        return false;
    }
}
