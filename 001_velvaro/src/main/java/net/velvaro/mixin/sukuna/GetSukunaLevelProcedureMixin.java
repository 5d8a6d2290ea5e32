/*
 * Lets GetSukunaLevelProcedure.execute treat both neural Sukuna types as their originals: one wrap
 * OR-s NeuralSukunaEntity into instanceof SukunaEntity tests and another OR-s
 * NeuralSukunaFushiguroEntity into instanceof SukunaFushiguroEntity tests, each matching only its
 * own class constant.
 */
package net.velvaro.mixin.sukuna;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.GetSukunaLevelProcedure;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = GetSukunaLevelProcedure.class, remap = false)
public class GetSukunaLevelProcedureMixin {

    /**
     * Matches only the SukunaEntity constant, so SukunaFushiguroEntity tests are left to the
     * second wrap.
     */
    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = SukunaEntity.class),
        require = 0
    )
    private static boolean jnc$isSukuna(Object obj, Operation<Boolean> original) {
        return original.call(obj) || obj instanceof NeuralSukunaEntity;
    }

    /**
     * Independent of the wrap above; with require = 0 either may find no match without failing the
     * load.
     */
    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = SukunaFushiguroEntity.class),
        require = 0
    )
    private static boolean jnc$isSukunaFushiguro(Object obj, Operation<Boolean> original) {
        return original.call(obj) || obj instanceof NeuralSukunaFushiguroEntity;
    }
}
