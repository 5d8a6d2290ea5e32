/*
 * Lets NeuralGojoSatoruEntity decide the target procedure's result from its own DATA_ghost value,
 * and lets it pass the GojoSatoruEntity type checks made in execute. The head injection runs
 * before the method body, and for a neural entity it returns early with that value, so the
 * original body does not run for it.
 */
package net.velvaro.mixin.gojo;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.procedures.GojoSatoruDisplayConditionProcedure;
import net.minecraft.world.entity.Entity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(
        value = GojoSatoruDisplayConditionProcedure.class,
        remap = false
)
public class GojoSatoruDisplayConditionProcedureMixin {
    /**
     * Injected at HEAD with cancellable = true, so setting a return value ends execute before any
     * of its own code runs.
     */
    @Inject(
            method = {"execute"},
            at = @At("HEAD"),
            cancellable = true
    )
    private static void jnc$onDisplayCondition(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (entity instanceof NeuralGojoSatoruEntity neuralGojo) {
            // The result is the Boolean stored under DATA_ghost in the entity's data; any other
            // entity, or null, falls through to the original body.
            cir.setReturnValue(neuralGojo.m_20088_().m_135370_(NeuralGojoSatoruEntity.DATA_ghost));
        }
    }

    /**
     * Widens the GojoSatoruEntity instanceof tests inside execute; require = 0 allows none to be
     * found without error.
     */
    @WrapOperation(
            method = {"execute"},
            constant = {@Constant(
                    classValue = GojoSatoruEntity.class
            )},
            require = 0
    )
    private static boolean jnc$isGojo(Object entity, Operation<Boolean> original) {
        // True when the original test passes or when the argument is a NeuralGojoSatoruEntity.
        return (boolean) original.call(new Object[]{entity}) || entity instanceof NeuralGojoSatoruEntity;
    }
}
