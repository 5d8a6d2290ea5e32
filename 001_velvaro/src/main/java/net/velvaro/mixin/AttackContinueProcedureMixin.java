/*
 * Widens three instanceof checks inside the attack-continue procedure so that the neural Mahoraga,
 * Shinjuku Yuji and Rika2 mobs take the same branches as their original counterparts. Each wrapper
 * runs the original check first and falls back to the neural type. require = 0 lets the mixin
 * apply even if no matching check is found.
 */
package net.velvaro.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.procedures.AttackContinueProcedure;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = AttackContinueProcedure.class, remap = false)
public class AttackContinueProcedureMixin {
   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class) }, require = 0)
   private static boolean jnc$isMahoraga(Object obj, Operation<Boolean> original) {
      // The original test is called with its single operand; a null obj fails both tests, just as
      // plain instanceof would.
      return original.call(new Object[]{obj}) || obj instanceof NeuralMahoragaEntity;
   }

   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = ItadoriYujiShinjukuEntity.class) }, require = 0)
   private static boolean jnc$isYujiShinjuku(Object obj, Operation<Boolean> original) {
      return original.call(new Object[]{obj}) || obj instanceof NeuralItadoriYujiShinjukuEntity;
   }

   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = Rika2Entity.class) }, require = 0)
   private static boolean jnc$isRika2(Object obj, Operation<Boolean> original) {
      return original.call(new Object[]{obj}) || obj instanceof NeuralRika2Entity;
   }
}
