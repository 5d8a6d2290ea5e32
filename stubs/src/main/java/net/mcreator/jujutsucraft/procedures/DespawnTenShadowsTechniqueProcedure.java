// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.DespawnTenShadowsTechniqueProcedure: exact execute signature, empty body.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DespawnTenShadowsTechniqueProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
