/*
 * Extends two class checks in DomainExpansionOnEffectActiveTickProcedure.execute so that the
 * neural Gojo and neural culling-game Yuta mobs pass wherever the original Gojo and Yuta classes
 * are tested. Each wrapper runs the original instanceof test first and ORs in the neural class.
 * require = 0 lets loading continue if a check is not found.
 */
package net.velvaro.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = DomainExpansionOnEffectActiveTickProcedure.class, remap = false)
public class DomainExpansionOnEffectActiveTickProcedureMixin {

    @WrapOperation(method = "execute", constant = @Constant(classValue = GojoSatoruEntity.class), require = 0)
    private static boolean jnc$isGojo(Object obj, Operation<Boolean> original) {
        // The original match short-circuits, so the added check can only widen the result and
        // never turns a true into false.
        return original.call(obj) || obj instanceof NeuralGojoSatoruEntity;
    }

    @WrapOperation(method = "execute", constant = @Constant(classValue = OkkotsuYutaCullingGameEntity.class), require = 0)
    private static boolean jnc$isYutaCullingGame(Object obj, Operation<Boolean> original) {
        return original.call(obj) || obj instanceof NeuralOkkotsuYutaCullingGameEntity;
    }
}
