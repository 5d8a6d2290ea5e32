/*
 * Widens the Yuta and Rika2 type checks inside the execute method of GetoSpawnCurseRandomProcedure
 * so the neural Yuta and the neural Rika match as well. Each wrapper first calls the original
 * instanceof and then tests the neural class. An entity of either original type gives the same
 * result as before, and require = 0 keeps loading intact if a check is not present.
 */
package net.velvaro.mixin.yuta;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.procedures.GetoSpawnCurseRandomProcedure;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * Mixin for {@link GetoSpawnCurseRandomProcedure} so that its Yuta and Rika class checks
 * also match the neural variants.
 */
@Mixin(value = GetoSpawnCurseRandomProcedure.class, remap = false)
public class GetoSpawnCurseRandomProcedureMixin {

    /**
     * Applies to every instanceof test against the original Yuta class in execute.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = OkkotsuYutaCullingGameEntity.class), require = 0)
    private static boolean jnc$isYutaCullingGame(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralOkkotsuYutaCullingGameEntity;
    }

    /**
     * Applies to every instanceof test against Rika2Entity; a null target fails both tests.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = Rika2Entity.class), require = 0)
    private static boolean jnc$isRika2(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralRika2Entity;
    }

}
