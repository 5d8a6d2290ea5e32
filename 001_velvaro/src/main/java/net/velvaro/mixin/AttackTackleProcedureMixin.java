/*
 * Extends the tackle attack procedure to the neural Toji and Mahoraga mobs and ties it into the
 * neural Toji's metacognition. Wrapped instanceof checks let a neural Toji count as both Toji
 * forms and the neural Mahoraga as Mahoraga. An injection before the original logs the start of a
 * tackle, and one after it rewrites the cnt7 counter based on the current cognitive stance. Both
 * injections act only on a neural Toji that passes m_6084_, on the side where m_5776_ is false.
 */
package net.velvaro.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.FushiguroTojiBugEntity;
import net.mcreator.jujutsucraft.entity.FushiguroTojiEntity;
import net.mcreator.jujutsucraft.procedures.AttackTackleProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.logging.NeuralAILogger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AttackTackleProcedure.class, remap = false)
public class AttackTackleProcedureMixin {
   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = FushiguroTojiEntity.class) }, require = 0)
   private static boolean jnc$isToji(Object obj, Operation<Boolean> original) {
      return original.call(new Object[]{obj}) || obj instanceof NeuralTojiEntity;
   }

   /**
    * The bug-form check also accepts the neural Toji, so the same entity passes both Toji checks.
    */
   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = FushiguroTojiBugEntity.class) }, require = 0)
   private static boolean jnc$isTojiBug(Object obj, Operation<Boolean> original) {
      return original.call(new Object[]{obj}) || obj instanceof NeuralTojiEntity;
   }

   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class) }, require = 0)
   private static boolean jnc$isMahoraga(Object obj, Operation<Boolean> original) {
      return original.call(new Object[]{obj}) || obj instanceof NeuralMahoragaEntity;
   }

   @Inject(method = "execute", at = @At("HEAD"))
   private static void jnc$onAttackTackleHead(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
      // Logging happens only while cnt7 and cnt8 in persistent data are both zero, as read before
      // the original procedure runs.
      if (entity instanceof NeuralTojiEntity neuralToji && (
         neuralToji.m_6084_()
            && !neuralToji.m_9236_().m_5776_()
            && neuralToji.getPersistentData().m_128459_("cnt7") == 0.0
            && neuralToji.getPersistentData().m_128459_("cnt8") == 0.0
      )) {
         CognitiveStance stance = neuralToji.getMetacognition().getCurrentStance();
         NeuralAILogger.logReaction(neuralToji, "TACKLE_ATTACK", "Initiated high-speed tackle rushdown (Stance: " + stance.name() + ")");
      }
   }

   @Inject(method = "execute", at = @At("TAIL"))
   private static void jnc$onAttackTackleTail(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
      if (entity instanceof NeuralTojiEntity neuralToji && (neuralToji.m_6084_() && !neuralToji.m_9236_().m_5776_())) {
         // These counters are read after the original procedure has run for this call.
         double cnt7 = neuralToji.getPersistentData().m_128459_("cnt7");
         double cnt8 = neuralToji.getPersistentData().m_128459_("cnt8");
         // The override applies only when cnt7 is exactly 3 and cnt8 is at most 60; for instance,
         // cnt7 of 3 with cnt8 of 61 leaves cnt7 as the original set it.
         if (cnt7 == 3.0 && cnt8 <= 60.0) {
            CognitiveStance stance = neuralToji.getMetacognition().getCurrentStance();
            double tojiFollowUp;
            if (stance == CognitiveStance.OVERDRIVE) {
               tojiFollowUp = 2.0;
            } else if (stance == CognitiveStance.HYPER_VIGILANT) {
               tojiFollowUp = 1.0;
            } else {
               // Math.round of a value in [0, 1) gives 0 or 1, so other stances get 1 or 2; for
               // example, 0.7 rounds to 1 and yields 2.
               tojiFollowUp = 1.0 + Math.round(Math.random());
            }
            // Writing cnt7 back replaces the 3 the original left, so OVERDRIVE always gets 2 and
            // HYPER_VIGILANT always gets 1.
            neuralToji.getPersistentData().m_128347_("cnt7", tojiFollowUp);
         }
      }
   }
}
