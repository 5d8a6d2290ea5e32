package net.velvaro.mixin.sukuna;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.AIOkkotsuProcedure;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * Makes Okkotsu's AI treat Neural Sukuna as the real Sukuna Fushiguro.
 *
 * AIOkkotsuProcedure checks `entity instanceof SukunaFushiguroEntity`; the check
 * is widened with a boolean OR so Neural Sukuna passes it too.
 */
@Mixin(value = AIOkkotsuProcedure.class, remap = false)
public class AIOkkotsuProcedureMixin {

    /**
     * require = 0 lets loading go on if no SukunaFushiguroEntity check exists in execute;
     * Okkotsu's AI then won't see Neural Sukuna as Sukuna.
     */
    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = SukunaFushiguroEntity.class),
        require = 0
    )
    private static boolean jnc$isSukunaFushiguro(Object obj, Operation<Boolean> original) {
        return original.call(obj) || obj instanceof NeuralSukunaFushiguroEntity;
    }
}
