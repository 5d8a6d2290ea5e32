/*
 * Applies the same widening to SixEyesOnEffectActiveTickProcedure.execute. Each of the five
 * handlers wraps the instanceof test on one class constant and returns true for either the
 * original type or its neural counterpart. The handlers are independent and each is keyed to a
 * single constant. With require = 0, a constant absent from execute leaves its handler unused
 * without an error at load. Because the result is an OR over original.call, nothing that passed
 * before stops passing, and the five neural types now take whichever branches the procedure guards
 * with these checks.
 */
package net.velvaro.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.SixEyesOnEffectActiveTickProcedure;
import net.velvaro.entity.mob.NeuralAgitoEntity;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = SixEyesOnEffectActiveTickProcedure.class, remap = false)
public class SixEyesOnEffectActiveTickProcedureMixin {

    /**
     * Makes the instanceof checks in the procedure also accept the neural counterparts.
     */
    @WrapOperation(
        method = "execute", 
        constant = @Constant(classValue = MergedBeastAgitoEntity.class), 
        require = 0
    )
    private static boolean jnc$isAgito(Object obj, Operation<Boolean> original) {
        // NeuralAgitoEntity is paired with MergedBeastAgitoEntity, so the neural Agito passes the
        // test the procedure makes for the merged beast.
        return original.call(obj) || (obj instanceof NeuralAgitoEntity);
    }

    @WrapOperation(
        method = "execute", 
        constant = @Constant(classValue = SukunaEntity.class), 
        require = 0
    )
    private static boolean jnc$isSukuna(Object obj, Operation<Boolean> original) {
        return original.call(obj) || (obj instanceof NeuralSukunaEntity);
    }

    @WrapOperation(
        method = "execute", 
        constant = @Constant(classValue = SukunaFushiguroEntity.class), 
        require = 0
    )
    private static boolean jnc$isSukunaFushiguro(Object obj, Operation<Boolean> original) {
        return original.call(obj) || (obj instanceof NeuralSukunaFushiguroEntity);
    }

    @WrapOperation(
        method = "execute", 
        constant = @Constant(classValue = OkkotsuYutaCullingGameEntity.class), 
        require = 0
    )
    private static boolean jnc$isYutaCullingGame(Object obj, Operation<Boolean> original) {
        return original.call(obj) || (obj instanceof NeuralOkkotsuYutaCullingGameEntity);
    }

    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = Rika2Entity.class),
        require = 0
    )
    private static boolean jnc$isRika2(Object obj, Operation<Boolean> original) {
        // The wrapped original test stays first, and the neural instanceof runs only when that
        // test returns false.
        return original.call(obj) || (obj instanceof NeuralRika2Entity);
    }
}
