/*
 * Makes SummonNueProcedure.execute run its Sukuna Fushiguro branches for
 * NeuralSukunaFushiguroEntity by wrapping each instanceof SukunaFushiguroEntity test with an added
 * neural check; require = 0 keeps the mixin loading if no test matches.
 */
package net.velvaro.mixin.sukuna;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.SummonNueProcedure;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * SummonNueProcedure: `if (entity instanceof SukunaFushiguroEntity)`.
 * Neural Sukuna needs the same behaviors.
 */
@Mixin(value = SummonNueProcedure.class, remap = false)
public class SummonNueProcedureMixin {

    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = SukunaFushiguroEntity.class),
        require = 0
    )
    private static boolean jnc$isSukunaFushiguro(Object obj, Operation<Boolean> original) {
        // Short-circuits on a true original result; otherwise only the neural class can make it
        // true, and null yields false.
        return original.call(obj) || obj instanceof NeuralSukunaFushiguroEntity;
    }
}
