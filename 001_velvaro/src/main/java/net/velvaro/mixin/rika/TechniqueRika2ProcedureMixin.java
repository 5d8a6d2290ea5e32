/*
 * Makes TechniqueRika2Procedure.execute accept NeuralRika2Entity wherever it tests instanceof
 * Rika2Entity, by wrapping that class constant and combining the original answer with a neural
 * check; require = 0 avoids a load error if nothing matches.
 */
package net.velvaro.mixin.rika;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.procedures.TechniqueRika2Procedure;
import net.velvaro.entity.mob.NeuralRika2Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * TechniqueRika2Procedure checks instanceof Rika2Entity. Extend to neural Rika.
 */
@Mixin(value = TechniqueRika2Procedure.class, remap = false)
public class TechniqueRika2ProcedureMixin {

    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = Rika2Entity.class),
        require = 0
    )
    private static boolean jnc$isRika2(Object obj, Operation<Boolean> original) {
        // For example, a Rika2Entity returns true at once, a NeuralRika2Entity returns true on the
        // second test, and null returns false.
        return original.call(obj) || obj instanceof NeuralRika2Entity;
    }
}
