/*
 * Lets the neural Mahoraga and the neural Agito pass the two entity type checks inside the execute
 * method of ReturnTenShadowsNumProcedure. Each wrapper keeps the original instanceof outcome and
 * adds a second test for the neural class, so a neural entity takes the same branch the original
 * type would. Because of require = 0, mod loading continues even if a check is absent.
 */
package net.velvaro.mixin.ten_shadow;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.procedures.ReturnTenShadowsNumProcedure;
import net.velvaro.entity.mob.NeuralAgitoEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * Mixin for {@link ReturnTenShadowsNumProcedure} so that its Mahoraga and Agito class checks
 * also match the neural variants.
 */
@Mixin(value = ReturnTenShadowsNumProcedure.class, remap = false)
public class ReturnTenShadowsNumProcedureMixin {

    /**
     * An original Mahoraga short-circuits to true, and the neural test is only reached when the
     * original test fails.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class), require = 0)
    private static boolean jnc$isMahoraga(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralMahoragaEntity;
    }

    /**
     * A null target fails both tests, since instanceof yields false on null.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = MergedBeastAgitoEntity.class), require = 0)
    private static boolean jnc$isAgito(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralAgitoEntity;
    }

}
