/*
 * Makes the Mahoraga-class instanceof test in LogicAttackDomainProcedure.execute also accept
 * NeuralMahoragaEntity by wrapping it. Because of require = 0, injection is optional when the
 * procedure has no such test.
 */
package net.velvaro.mixin.mahoraga;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.velvaro.entity.mob.NeuralMahoragaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = LogicAttackDomainProcedure.class, remap = false)
public class LogicAttackDomainProcedureMixin {

    /**
     * Redirects the Mahoraga domain logic check to include our NeuralMahoraga.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class), require = 0)
    private static boolean jnc$isMahoraga(Object instance, Operation<Boolean> original) {
        // Short-circuit order keeps the original answer for real Mahoraga entities, and only
        // otherwise checks for the Neural class.
        return original.call(instance) || instance instanceof NeuralMahoragaEntity;
    }
}
