/*
 * Lets the neural Yuta pass each OkkotsuYutaCullingGameEntity type check inside the execute method
 * of TechniqueImitation1Procedure. The original instanceof is kept, and a test for
 * NeuralOkkotsuYutaCullingGameEntity is ORed after it.
 */
package net.velvaro.mixin.yuta;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.procedures.TechniqueImitation1Procedure;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = TechniqueImitation1Procedure.class, remap = false)
public class TechniqueImitation1ProcedureMixin {

    /**
     * A true result from the original check returns at once; only failures fall through to the
     * neural test.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = OkkotsuYutaCullingGameEntity.class), require = 0)
    private static boolean jnc$isYutaCullingGame(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralOkkotsuYutaCullingGameEntity;
    }

}
