// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.ReturnTenShadowsNumProcedure: exact execute signature, empty body returning a plain default, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.minecraft.world.entity.Entity;

public class ReturnTenShadowsNumProcedure {
    public static double execute(Entity entity) {
        if (entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) {
        }
        if (entity instanceof MergedBeastAgitoEntity) {
        }
        return 0;
    }
}
