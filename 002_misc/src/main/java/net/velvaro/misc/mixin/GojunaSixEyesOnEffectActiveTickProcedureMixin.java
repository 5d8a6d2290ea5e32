/*
 * Lets SixEyesOnEffectActiveTickProcedure's execute treat a NeuralGojunaEntity as a SukunaEntity,
 * by wrapping each instanceof check against SukunaEntity in that method.
 */
package net.velvaro.misc.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.procedures.SixEyesOnEffectActiveTickProcedure;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = SixEyesOnEffectActiveTickProcedure.class, remap = false)
public class GojunaSixEyesOnEffectActiveTickProcedureMixin {

    /**
     * require = 0 keeps loading going when execute has no such check.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = SukunaEntity.class), require = 0)
    private static boolean jnc$isSukuna(Object entity, Operation<Boolean> original) {
        // Original check first, entity test added with OR; a null entity gives false.
        return original.call(entity) || entity instanceof NeuralGojunaEntity;
    }
}
