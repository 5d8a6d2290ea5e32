/*
 * Lets NeuralMahoragaEntity pass the Mahoraga type check inside the explode technique's execute,
 * so it takes the same path as the base Mahoraga entity.
 */
package net.velvaro.mixin.mahoraga;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.procedures.TechniqueExplodeProcedure;
import net.velvaro.entity.mob.NeuralMahoragaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = TechniqueExplodeProcedure.class, remap = false)
public class TechniqueExplodeProcedureMixin {

    @WrapOperation(method = "execute", constant = @Constant(classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class), require = 0)
    private static boolean jnc$isMahoraga(Object obj, Operation<Boolean> original) {
        // The original instanceof result is kept and OR'd, so the base Mahoraga still matches;
        // require = 0 lets loading go on if execute holds no such check.
        return original.call(obj) || obj instanceof NeuralMahoragaEntity;
    }
}
