/*
 * Hooks the domain-expansion expiry procedure to mark neural mobs whose domain ended, and widens
 * its Gojo, Sukuna and Sukuna Fushiguro class checks to the neural versions. The head injection
 * writes JNC_DomainClashLost and JNC_DomainCollapseTick into the entity's persistent data before
 * the original runs.
 */
package net.velvaro.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.logging.NeuralAILogger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DomainExpansionEffectExpiresProcedure.class, remap = false)
public class DomainExpansionEffectExpiresProcedureMixin {
   @Inject(method = "execute", at = @At("HEAD"))
   private static void jnc$onDomainExpansionExpires(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
      // Applies to any BaseNeuralEntity that passes m_6084_ where m_5776_ is false; this injection
      // cannot cancel, so the original procedure then runs unchanged.
      if (entity instanceof BaseNeuralEntity neuralEntity && (neuralEntity.m_6084_() && !neuralEntity.m_9236_().m_5776_())) {
         neuralEntity.getPersistentData().m_128379_("JNC_DomainClashLost", true);
         // The collapse tick is stored as a long from the level's m_46467_ value, taken at the
         // moment the expiry procedure is entered.
         neuralEntity.getPersistentData().m_128356_("JNC_DomainCollapseTick", entity.m_9236_().m_46467_());
         NeuralAILogger.logReaction(neuralEntity, "DOMAIN_COLLAPSE", "Domain Expansion expired or collapsed! Entering technique burnout (UNSTABLE).");
      }
   }

   /**
    * As with the other wrappers, the original test runs first and the neural type is the fallback;
    * require = 0 lets the mixin apply even if this check matches nothing.
    */
   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = GojoSatoruEntity.class) }, require = 0)
   private static boolean jnc$isGojo(Object obj, Operation<Boolean> original) {
      return original.call(new Object[]{obj}) || obj instanceof NeuralGojoSatoruEntity;
   }

   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = SukunaEntity.class) }, require = 0)
   private static boolean jnc$isSukuna(Object obj, Operation<Boolean> original) {
      return original.call(new Object[]{obj}) || obj instanceof NeuralSukunaEntity;
   }

   @WrapOperation(method = { "execute" }, constant = { @Constant(classValue = SukunaFushiguroEntity.class) }, require = 0)
   private static boolean jnc$isSukunaFushiguro(Object obj, Operation<Boolean> original) {
      return original.call(new Object[]{obj}) || obj instanceof NeuralSukunaFushiguroEntity;
   }
}
