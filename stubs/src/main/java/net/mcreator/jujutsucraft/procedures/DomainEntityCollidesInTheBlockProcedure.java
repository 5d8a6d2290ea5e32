// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.DomainEntityCollidesInTheBlockProcedure: exact execute signature, empty body, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainEntityCollidesInTheBlockProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) {
        }
    }
}
