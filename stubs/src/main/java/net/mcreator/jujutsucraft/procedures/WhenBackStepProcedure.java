// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure: exact execute signature, empty body.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class WhenBackStepProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
