/*
 * Lets DismantleProcedure's execute treat a NeuralGojunaEntity as a SukunaPerfectEntity, by
 * wrapping each instanceof check against SukunaPerfectEntity in that method.
 */
package net.velvaro.misc.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.procedures.DismantleProcedure;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = DismantleProcedure.class, remap = false)
public class GojunaDismantleProcedureMixin {

    /**
     * Optional target: with require = 0, no match just means no effect.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = SukunaPerfectEntity.class), require = 0)
    private static boolean jnc$isSukunaPerfect(Object entity, Operation<Boolean> original) {
        // The original check stays first; null fails both and gives false.
        return original.call(entity) || entity instanceof NeuralGojunaEntity;
    }
}
