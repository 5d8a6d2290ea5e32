/*
 * Overrides SukunaFushiguroDisplayConditionProcedure.execute for NeuralSukunaFushiguroEntity: a
 * head injection returns that entity's perfect_mode flag directly, while a separate wrap lets
 * neural objects pass any instanceof SukunaFushiguroEntity test reached in the original body;
 * other entities get the unchanged result.
 */
package net.velvaro.mixin.sukuna;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.SukunaFushiguroDisplayConditionProcedure;
import net.minecraft.world.entity.Entity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * DisplayCondition procedure: for Neural Sukuna the result follows perfect_mode.
 */
@Mixin(value = SukunaFushiguroDisplayConditionProcedure.class, remap = false)
public class SukunaFushiguroDisplayConditionProcedureMixin {

    /**
     * Setting a return value on the cancellable callback ends execute before its own body, so for
     * a neural entity the result is perfect_mode alone; other entities fall through untouched.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jnc$onDisplayCondition(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (entity instanceof NeuralSukunaFushiguroEntity neuralSukuna) {
            cir.setReturnValue(neuralSukuna.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode));
        }
    }

    /**
     * Neural Sukuna also passes the SukunaFushiguroEntity check.
     */
    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = SukunaFushiguroEntity.class),
        require = 0
    )
    private static boolean jnc$isSukunaFushiguro(Object obj, Operation<Boolean> original) {
        // True for real Sukuna Fushiguro or any NeuralSukunaFushiguroEntity reaching this test;
        // null returns false.
        return original.call(obj) || obj instanceof NeuralSukunaFushiguroEntity;
    }
}
