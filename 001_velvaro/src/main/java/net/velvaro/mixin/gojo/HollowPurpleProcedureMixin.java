/*
 * Widens the GojoSatoruEntity type checks in the target procedure's execute to also accept
 * NeuralGojoSatoruEntity, so the neural variant takes the same paths there.
 */
package net.velvaro.mixin.gojo;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.procedures.HollowPurpleProcedure;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * With remap off, the names in this mixin are matched exactly as written.
 */
@Mixin(
        value = HollowPurpleProcedure.class,
        remap = false
)
public class HollowPurpleProcedureMixin {
    @WrapOperation(
            method = {"execute"},
            constant = {@Constant(
                    classValue = GojoSatoruEntity.class
            )},
            require = 0
    )
    private static boolean jnc$isGojo(Object entity, Operation<Boolean> original) {
        // Short-circuits on a true original result; otherwise it tests for NeuralGojoSatoruEntity,
        // and null gives false.
        return (boolean) original.call(new Object[]{entity}) || entity instanceof NeuralGojoSatoruEntity;
    }
}
