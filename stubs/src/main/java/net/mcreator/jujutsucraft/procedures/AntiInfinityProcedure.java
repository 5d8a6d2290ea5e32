// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.AntiInfinityProcedure: exact execute signature, empty body returning a plain default, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.minecraft.world.entity.Entity;

public class AntiInfinityProcedure {
    public static boolean execute(Entity entity) {
        if (entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) {
        }
        return false;
    }
}
