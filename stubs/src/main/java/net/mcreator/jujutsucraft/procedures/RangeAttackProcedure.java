// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.RangeAttackProcedure: exact execute signature, empty body, with the instanceof checks the mixins wrap, plus the plain calls the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class RangeAttackProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) {
            return;
        }
        boolean guarded = LogicGuardSuccessProcedure.execute(entity, entity);
        EffectProcedure.execute(world, x, y, z, entity, entity);
        Object blackFlash = JujutsucraftModEntities.ENTITY_BLACK_FLASH.get();
        if (entity instanceof ItadoriYujiShinjukuEntity) {
        }
    }
}
