/*
 * Extends every ItadoriYujiShinjukuEntity instanceof check in the death painting blood tick
 * procedure so the neural Yuji matches too, while keeping the original result for all other
 * targets.
 */
package net.velvaro.mixin.yuji;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.procedures.DeathPaintingBloodOnEffectActiveTickProcedure;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = DeathPaintingBloodOnEffectActiveTickProcedure.class, remap = false)
public class DeathPaintingBloodOnEffectActiveTickProcedureMixin {

    /**
     * The neural test only runs when the original check fails, so it can only widen, never narrow,
     * the match.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = ItadoriYujiShinjukuEntity.class), require = 0)
    private static boolean jnc$isYujiShinjuku(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralItadoriYujiShinjukuEntity;
    }
}
