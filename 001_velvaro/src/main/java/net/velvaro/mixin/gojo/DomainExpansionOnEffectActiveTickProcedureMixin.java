/*
 * Wraps the GojoSatoruEntity instanceof test inside
 * DomainExpansionOnEffectActiveTickProcedure.execute so that NeuralGojoSatoruEntity instances also
 * pass it. Because of require = 0, the mixin still applies without error when no such check is
 * found.
 */
package net.velvaro.mixin.gojo;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = DomainExpansionOnEffectActiveTickProcedure.class, remap = false)
public class DomainExpansionOnEffectActiveTickProcedureMixin {

    /**
     * Redirects the 'entity instanceof GojoSatoruEntity' check inside the effect's tick procedure.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = GojoSatoruEntity.class), require = 0)
    private static boolean jnc$isGojo(Object instance, Operation<Boolean> original) {
        // The original test runs first, and the extra instanceof is reached only when it returns
        // false, so real GojoSatoruEntity results are unchanged.
        return original.call(instance) || instance instanceof NeuralGojoSatoruEntity;
    }
}
