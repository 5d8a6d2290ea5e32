/*
 * Replaces the auto-guard procedure for neural mobs with a weighted guard roll when the
 * player-like combat game rule is on. Players, non-neural entities, non-living attackers, the rule
 * being off and some tag or data checks return without cancelling, so the original procedure still
 * runs for them. Past those checks the original is cancelled. The guard chance starts from the
 * strength-level gap and the attacker's distance, is shifted by the mob's combat action and
 * metacognitive stance, then clamped and rolled. A pass starts a guard, turns the mob toward the
 * attacker and writes a throttled log line.
 */
package net.velvaro.mixin.neural;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.EntityAutoGuardProcedure;
import net.mcreator.jujutsucraft.procedures.GetDistanceIteratorProcedure;
import net.mcreator.jujutsucraft.procedures.LogicCantJustGuardProcedure;
import net.mcreator.jujutsucraft.procedures.LogicGuardProcedure;
import net.mcreator.jujutsucraft.procedures.RotateEntityProcedure;
import net.mcreator.jujutsucraft.procedures.StartGuardProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.init.JNCGameRules;
import net.velvaro.logging.NeuralAILogger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.animatable.GeoEntity;

@Mixin(value = EntityAutoGuardProcedure.class, remap = false)
public class EntityAutoGuardProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jnc$neuralAutoGuard(LevelAccessor world, Entity entity, Entity sourceentity, CallbackInfo ci) {
        // A null entity or attacker falls through to the original procedure untouched.
        if (entity == null || sourceentity == null) return;
        if (entity instanceof Player) return;
        if (entity instanceof BaseNeuralEntity neuralEntity && sourceentity instanceof LivingEntity attacker) {
            // With the rule off, or on a non-server level, returning without cancel leaves
            // guarding to the original procedure.
            if (!(world instanceof ServerLevel sl && sl.m_46469_().m_46207_(JNCGameRules.RULE_PLAYER_LIKE_COMBAT))) return;
            // These three checks cancel, so a mob failing m_6084_ or m_213877_, stunned, or under
            // CURSED_TECHNIQUE gets neither the original guard nor a neural one.
            if (!neuralEntity.m_6084_() || neuralEntity.m_213877_()) { ci.cancel(); return; }
            if (neuralEntity.m_21023_(JujutsucraftModMobEffects.STUN.get())) { ci.cancel(); return; }
            if (neuralEntity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())) { ci.cancel(); return; }
            // Mobs without the jjkChara flag, not GeoEntity, or tagged no_guard or ranged_ammo
            // return uncancelled and are handled by the original procedure.
            if (!neuralEntity.getPersistentData().m_128471_("jjkChara")) return;
            if (!(neuralEntity instanceof GeoEntity)) return;

            // No guard / ranged ammo check
            if (neuralEntity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft:no_guard"))) || neuralEntity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge:ranged_ammo")))) return;

            // Infinity check
            boolean hasInfinity = neuralEntity.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get()) && !neuralEntity.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get());
            // Under INFINITY without NEUTRALIZATION the mob does not guard unless the source can
            // bypass Infinity; otherwise the procedure is cancelled with no roll.
            if (hasInfinity) {
                if (!CombatStateEvaluator.canBypassInfinity(sourceentity)) {
                    ci.cancel(); return;
                }
            }
            // If cnt_guard is above 10 and LogicGuardProcedure is true, the call ends with no new
            // roll; a successful guard below sets cnt_guard to 20, above this threshold.
            if (neuralEntity.getPersistentData().m_128459_("cnt_guard") > 10) {
                if (LogicGuardProcedure.execute(neuralEntity)) { ci.cancel(); return; }
            }
            LivingEntity currentTarget = neuralEntity.m_5448_();
            double attackerLv = 0.0;
            MobEffectInstance attackerStrength = attacker.m_21124_(MobEffects.f_19600_);
            if (attackerStrength != null) attackerLv = attackerStrength.m_19564_() + 1.0;
            double defenderLv = 0.0;
            MobEffectInstance defenderStrength = neuralEntity.m_21124_(MobEffects.f_19600_);
            if (defenderStrength != null) defenderLv = defenderStrength.m_19564_() + 1.0;
            // Each strength level is amplifier + 1, or 0 with no effect, and only a defender
            // advantage counts, at 10 per level. Example: defender Strength II (amplifier 1)
            // against no attacker Strength gives (2 - 0) * 10 = 20.
            double guardChance = Math.max((defenderLv - attackerLv) * 10.0, 0.0);
            double distance = GetDistanceIteratorProcedure.execute(neuralEntity, attacker);
            // If the attacker is the current target, the chance grows by 3 per block; otherwise it
            // adds 100 minus 3 per block, floored at 0. So distance 10 adds 70, and 34 or more
            // adds nothing.
            if (currentTarget == attacker) guardChance += distance * 3.0;
            else guardChance += Math.max(100.0 - (distance * 3.0), 0.0);

            // Whether a just-guard is currently possible
            boolean cantJustGuard = LogicCantJustGuardProcedure.execute(neuralEntity) || neuralEntity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_GUARD.get());
            // Just-guard readiness only changes the size of the COUNTER/COVER_ALLY and
            // HYPER_VIGILANT bonuses below.
            boolean justGuardReady = !cantJustGuard;

            // Neural enhancements
            NeuralCombatAction action = neuralEntity.getCurrentCombatAction();
            CognitiveStance stance = neuralEntity.getMetacognition().getCurrentStance();

            // Continuing the example with the target at distance 4 (20 + 12 = 32): COUNTER with a
            // just-guard ready gives 77. Retreat actions add 35 only within 6 blocks.
            switch (action) {
                case COUNTER, COVER_ALLY -> guardChance += justGuardReady ? 45.0 : 20.0; // Extreme guard if ready to JG
                case CIRCLE_LEFT, CIRCLE_RIGHT, TACTICAL_FLANK -> guardChance += 25.0;
                case RETREAT, DIAGONAL_RETREAT_LEFT, DIAGONAL_RETREAT_RIGHT -> { if (distance <= 6.0) guardChance += 35.0; }
                case RUSH, DIAGONAL_ADVANCE_LEFT, DIAGONAL_ADVANCE_RIGHT -> guardChance -= 10.0;
                default -> {}
            }

            // Stance bonuses stack on the action ones. OVERDRIVE takes the example's 77 to 57,
            // which the clamp keeps; the clamp always leaves at least a 5% chance both to guard
            // and to fail.
            switch (stance) {
                case HYPER_VIGILANT -> guardChance += justGuardReady ? 35.0 : 15.0; // Max caution
                case EVASIVE_RESET -> guardChance += 25.0; // High caution
                case OVERDRIVE -> guardChance -= 20.0; // Reckless
                case CALCULATED -> guardChance += 10.0; // Standard tactical caution
                case ADAPTIVE -> guardChance += 5.0; // Slight caution
                default -> {}
            }

            // Clamp chance between 5% and 95%
            guardChance = Mth.m_14008_(guardChance, 5.0, 95.0);

            // The guard starts when the m_216263_ roll between 0 and 100 falls below the chance,
            // so a chance of 57 passes on any roll under 57.
            if (guardChance > 0.0 && guardChance > Mth.m_216263_(neuralEntity.m_217043_(), 0.0, 100.0)) {
                StartGuardProcedure.execute(world, neuralEntity);
                neuralEntity.getPersistentData().m_128347_("cnt_guard", 20.0);
                RotateEntityProcedure.execute(attacker.m_20185_(), attacker.m_20186_() + (double)(attacker.m_20206_() / 2.0F), attacker.m_20189_(), neuralEntity);

                long gameTime = neuralEntity.m_9236_().m_46467_();
                long lastLog = neuralEntity.getPersistentData().m_128454_("JNC_LastAutoGuardLog");
                // Logs at most once per 10 game ticks per mob, tracked in JNC_LastAutoGuardLog;
                // guards inside that window still happen, unlogged.
                if (gameTime - lastLog >= 10) {
                    neuralEntity.getPersistentData().m_128356_("JNC_LastAutoGuardLog", gameTime);
                    NeuralAILogger.logReaction(neuralEntity, "NEURAL_AUTO_GUARD",
                        String.format("Auto-Guarded vs %s (Chance: %.1f%%, Stance: %s, Posture: %s, JustGuardReady: %b, Dist: %.1fm)",
                        attacker.m_7755_().getString(), guardChance, stance.name(), action.name(), justGuardReady, distance));
                }
            }
            // Reaching here cancels the original procedure whether or not the roll passed, so for
            // eligible mobs the neural roll fully replaces it.
            ci.cancel();
        }
    }
}
