/*
 * Makes AIGojoSchoolDaysProcedure's execute treat a NeuralGojunaEntity as if it were a
 * SukunaFushiguroEntity, by wrapping each instanceof check against that class in that method.
 */
package net.velvaro.misc.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.AIGojoSchoolDaysProcedure;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = AIGojoSchoolDaysProcedure.class, remap = false)
public class GojunaAIGojoSchoolDaysProcedureMixin {

    /**
     * require = 0 lets loading go on when no such check is found; the wrapper then just never
     * runs.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = SukunaFushiguroEntity.class), require = 0)
    private static boolean jnc$isSukunaFushiguro(Object entity, Operation<Boolean> original) {
        // The original test runs first; a null entity fails both tests and gives false.
        return original.call(entity) || entity instanceof NeuralGojunaEntity;
    }
}
