// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.EffectCharactorProcedure: exact execute signature, empty body, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class EffectCharactorProcedure {
    public static void execute(LevelAccessor world, Entity entity, Entity sourceentity) {
        if (entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) {
        }
    }
}
