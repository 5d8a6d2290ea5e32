/*
 * Lets AntiInfinityProcedure's execute count a NeuralGojunaEntity as the Mahoraga entity class, so
 * whatever that method does for that class also happens for this entity.
 */
package net.velvaro.misc.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.procedures.AntiInfinityProcedure;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = AntiInfinityProcedure.class, remap = false)
public class GojunaAntiInfinityProcedureMixin {

    /**
     * Wraps each instanceof check against that class in execute; require = 0 keeps the mixin from
     * failing when none exists.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class), require = 0)
    private static boolean jnc$isMahoraga(Object entity, Operation<Boolean> original) {
        // True for either class; null gives false.
        return original.call(entity) || entity instanceof NeuralGojunaEntity;
    }
}
