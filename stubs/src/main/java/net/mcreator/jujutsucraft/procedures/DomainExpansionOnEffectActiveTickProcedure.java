// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure: exact execute signature, empty body, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity instanceof GojoSatoruEntity) {
        }
        if (entity instanceof OkkotsuYutaCullingGameEntity) {
        }
    }
}
