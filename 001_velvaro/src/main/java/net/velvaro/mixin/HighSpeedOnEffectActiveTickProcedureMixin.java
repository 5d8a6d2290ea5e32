/*
 * Widens two class checks in HighSpeedOnEffectActiveTickProcedure.execute. The neural Toji mob
 * passes where the Toji bug class is tested, and the neural Mahoraga passes where the sword
 * Mahoraga class is tested. Each wrapper keeps the original instanceof result and ORs in the
 * neural class, and require = 0 means a check that is not found does not stop loading.
 */
package net.velvaro.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.FushiguroTojiBugEntity;
import net.mcreator.jujutsucraft.procedures.HighSpeedOnEffectActiveTickProcedure;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = {HighSpeedOnEffectActiveTickProcedure.class}, remap = false)
public class HighSpeedOnEffectActiveTickProcedureMixin {

   @WrapOperation(method = {"execute"}, constant = @Constant(classValue = FushiguroTojiBugEntity.class), require = 0)
   private static boolean jnc$isTojiBug(Object obj, Operation<Boolean> original) {
      return original.call(obj) || obj instanceof NeuralTojiEntity;
   }

   @WrapOperation(method = {"execute"}, constant = @Constant(classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class), require = 0)
   private static boolean jnc$isMahoraga(Object obj, Operation<Boolean> original) {
      // If the original test is true, the neural check is skipped, so existing matches are
      // unchanged.
      return original.call(obj) || obj instanceof NeuralMahoragaEntity;
   }
}
