/*
 * Extends the EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity instanceof checks in the
 * target procedure's execute to also accept NeuralMahoragaEntity, leaving the procedure's other
 * logic as it is.
 */
package net.velvaro.mixin.mahoraga;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.procedures.CursedToolsAbilityProcedure;
import net.velvaro.entity.mob.NeuralMahoragaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(
        value = {CursedToolsAbilityProcedure.class},
        remap = false
)
public class CursedToolsAbilityProcedureMixin {


    // Every matching type test in execute is wrapped; with require = 0, the mixin still applies
    // cleanly when there is nothing to wrap.
    @WrapOperation(
            method = {"execute"},
            constant = {@Constant(
                    classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class
            )},
            require = 0
    )
    private static boolean jnc$isMahoraga(Object entity, Operation<Boolean> original) {
        // Either test passing gives true; an object of neither type, or null, gives false, exactly
        // as the unwrapped check would.
        return (boolean) original.call(new Object[]{entity}) || entity instanceof NeuralMahoragaEntity;
    }
}
