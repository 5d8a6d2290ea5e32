/*
 * Extends the MergedBeastAgitoEntity checks inside the target procedure's execute to accept
 * NeuralAgitoEntity, leaving the rest of the method as it is.
 */
package net.velvaro.mixin.agito;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.procedures.Effect9Procedure;
import net.velvaro.entity.mob.NeuralAgitoEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(
        value = Effect9Procedure.class,
        remap = false
)
public class Effect9ProcedureMixin {
    /**
     * The constant selector matches the class operand of an instanceof; with require = 0, a
     * missing match is skipped instead of failing.
     */
    @WrapOperation(
            method = {"execute"},
            constant = {@Constant(
                    classValue = MergedBeastAgitoEntity.class
            )},
            require = 0
    )
    private static boolean jnc$isAgito(Object entity, Operation<Boolean> original) {
        // A true original result is returned as is; otherwise the answer is whether the argument
        // is a NeuralAgitoEntity.
        return (boolean) original.call(new Object[]{entity}) || entity instanceof NeuralAgitoEntity;
    }
}
