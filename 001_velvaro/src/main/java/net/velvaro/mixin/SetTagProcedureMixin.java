/*
 * Widens the class-constant type tests inside SetTagProcedure.execute so that four neural entity
 * types pass wherever their original types do. Each handler calls original first and ORs in its
 * own instanceof, so an original match still returns true, a neural one now does too, and any
 * other object still gets false. Setting require = 0 lets a handler match nothing in execute
 * without making the mixin fail to apply.
 */
package net.velvaro.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.SetTagProcedure;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = SetTagProcedure.class, remap = false)
public class SetTagProcedureMixin {

    /**
     * Makes the instanceof checks in the procedure also accept the neural counterparts.
     */
    @WrapOperation(
        method = "execute", 
        constant = @Constant(classValue = GojoSatoruEntity.class), 
        require = 0
    )
    private static boolean jnc$isGojo(Object obj, Operation<Boolean> original) {
        // When original.call returns true, || skips the second instanceof. When it returns false,
        // a NeuralGojoSatoruEntity still yields true.
        return original.call(obj) || (obj instanceof NeuralGojoSatoruEntity);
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
        constant = @Constant(classValue = ItadoriYujiShinjukuEntity.class), 
        require = 0
    )
    private static boolean jnc$isYujiShinjuku(Object obj, Operation<Boolean> original) {
        return original.call(obj) || (obj instanceof NeuralItadoriYujiShinjukuEntity);
    }
}
