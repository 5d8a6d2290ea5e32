// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.CursedTechniquePotionExpiresProcedure: the technique is over: skill back to 0 (with the instanceof check the mixins wrap).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniquePotionExpiresProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) {
        }
        entity.getPersistentData().m_128347_("skill", 0);
    }
}
