/*
 * Lets DomainExpansionEffectExpiresProcedure's execute count a NeuralGojunaEntity both as a
 * GojoSatoruEntity and as a SukunaEntity, through two separate wrappers on instanceof checks
 * against those classes. Each wrapper is optional, so if the method lacks a check for one class
 * the other still applies.
 */
package net.velvaro.misc.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = DomainExpansionEffectExpiresProcedure.class, remap = false)
public class GojunaDomainExpansionEffectExpiresProcedureMixin {

    /**
     * Each instanceof GojoSatoruEntity in execute now also passes for a NeuralGojunaEntity.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = GojoSatoruEntity.class), require = 0)
    private static boolean jnc$isGojo(Object entity, Operation<Boolean> original) {
        return original.call(entity) || entity instanceof NeuralGojunaEntity;
    }

    /**
     * Same for SukunaEntity; since both wrappers accept the same entity, a branch guarded by
     * either check can be taken for it.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = SukunaEntity.class), require = 0)
    private static boolean jnc$isSukuna(Object entity, Operation<Boolean> original) {
        return original.call(entity) || entity instanceof NeuralGojunaEntity;
    }
}
