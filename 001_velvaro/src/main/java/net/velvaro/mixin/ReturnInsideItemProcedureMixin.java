/*
 * Widens two class checks in ReturnInsideItemProcedure.execute so that the neural Shinjuku Itadori
 * and neural Fushiguro Sukuna mobs pass wherever the original classes are tested. The original
 * instanceof result is kept and the neural class is ORed in. require = 0 lets loading go on if a
 * check is not found.
 */
package net.velvaro.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.ReturnInsideItemProcedure;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = {ReturnInsideItemProcedure.class}, remap = false)
public class ReturnInsideItemProcedureMixin {

   @WrapOperation(method = {"execute"}, constant = @Constant(classValue = ItadoriYujiShinjukuEntity.class), require = 0)
   private static boolean jnc$isYujiShinjuku(Object obj, Operation<Boolean> original) {
      return original.call(obj) || obj instanceof NeuralItadoriYujiShinjukuEntity;
   }

   @WrapOperation(method = {"execute"}, constant = @Constant(classValue = SukunaFushiguroEntity.class), require = 0)
   private static boolean jnc$isSukunaFushiguro(Object obj, Operation<Boolean> original) {
      // Objects that match the original class return true before the neural test runs.
      return original.call(obj) || obj instanceof NeuralSukunaFushiguroEntity;
   }
}
