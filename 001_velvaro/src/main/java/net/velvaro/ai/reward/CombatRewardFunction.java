/*
 * Turns one decision step of a neural combat mob into a single reward. calculateReward adds fixed
 * bonuses and penalties for event flags left in the entity's persistent data, a repetition penalty
 * and the summed per-mob technique rewards. It then adds the shaping term GAMMA * Phi(S') -
 * Phi(S). computeStatePotential scores a state from the health difference, the target's
 * weaknesses, status effects, domain state, boundary ratio, the target's hit threat, the cognitive
 * stance and each matching evaluator's potential. Values carried between calls live in the
 * entity's persistent data, so calls for one entity must arrive in decision order.
 */
package net.velvaro.ai.reward;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.synergy.CombatSynergyManager;
import net.velvaro.entity.mob.BaseNeuralEntity;

public class CombatRewardFunction {
    
    /**
     * Discount factor in the shaping term; because it is below 1, a constant potential still
     * yields a small negative term each step (Phi = 2.0 gives 0.99 * 2.0 - 2.0 = -0.02).
     */
    private static final float GAMMA = 0.99f;
    /**
     * Shared by every entity; each evaluator whose handles() accepts the entity contributes
     * additively, so several matching evaluators stack their rewards and potentials. The
     * copy-on-write list lets registerEvaluator add entries while a reward loop is iterating.
     */
    private static final List<MobRewardEvaluator> EVALUATORS = new CopyOnWriteArrayList<>(List.of(
        new net.velvaro.ai.reward.mob.SukunaRewardEvaluator(),
        new net.velvaro.ai.reward.mob.MahoragaRewardEvaluator(),
        new net.velvaro.ai.reward.mob.GojoRewardEvaluator(),
        new net.velvaro.ai.reward.mob.YujiRewardEvaluator(),
        new net.velvaro.ai.reward.mob.TodoRewardEvaluator(),
        new net.velvaro.ai.reward.mob.AgitoRewardEvaluator(),
        new net.velvaro.ai.reward.mob.TojiRewardEvaluator(),
        new net.velvaro.ai.reward.mob.YutaRewardEvaluator()
    ));

    /**
     * Null is ignored and an evaluator already present by equals() is not added again; once added,
     * an evaluator is never removed.
     */
    public static void registerEvaluator(MobRewardEvaluator evaluator) {
        if (evaluator != null && !EVALUATORS.contains(evaluator)) {
            EVALUATORS.add(evaluator);
        }
    }

    public static float calculateReward(BaseNeuralEntity entity, LivingEntity target, 
                                        float previousMobHealth, float previousTargetHealth, float previousDistance,
                                        int actionIndex,
                                        boolean targetDied, boolean mobDied,
                                        float targetAttackFrequency, float targetAggressiveRatio, float targetBlockRatio, 
                                        float boundaryRatio,
                                        boolean wasTargetValidCombatant,
                                        CognitiveStance stance) {
        
        // Health of the mob as a fraction, from m_21223_() divided by m_21233_(), passed through
        // Mth.m_14036_ with bounds 0 and 1.
        float currentMobHealth = Mth.m_14036_(entity.m_21223_() / entity.m_21233_(), 0f, 1f);
        // Target health fraction falls back to 0 when the target is null, m_6084_() is false or
        // m_213877_() is true, so a vanished target reads as fully drained.
        float currentTargetHealth = (target != null && target.m_6084_() && !target.m_213877_())
                ? Mth.m_14036_(target.m_21223_() / target.m_21233_(), 0f, 1f) : 0f;
        // Distance is 0 without a usable target; computeStatePotential then returns 0 for such a
        // state anyway.
        double currentDistance = (target != null && !target.m_213877_()) ? entity.m_20270_(target) : 0;

        float envReward = 0.0f;

        // ─────────────────────────────────────────────────────────────────────────
        // 1. INSTANT FULL COMBAT CONCLUSION
        // ─────────────────────────────────────────────────────────────────────────
        if (targetDied && wasTargetValidCombatant) envReward += 5.0f;
        // Both outcome terms are independent, so a step where both the target and the mob died
        // nets 0 from them if the target was a valid combatant.
        if (mobDied) envReward -= 5.0f;

        // ─────────────────────────────────────────────────────────────────────────
        // 2. ENHANCED GUARD STATE TRACKING
        // ─────────────────────────────────────────────────────────────────────────
        boolean justGuarded = entity.getPersistentData().m_128471_("JNC_JustGuarded") ||
                              net.mcreator.jujutsucraft.procedures.LogicJustGuardProcedure.execute(entity);
        // Each event flag below is read and then written back as false, so one event is rewarded
        // on exactly one call; the guard bonus also fires when the external procedure reports a
        // guard even if the flag was never set.
        if (justGuarded) {
            envReward += 1.8f;
            entity.getPersistentData().m_128379_("JNC_JustGuarded", false);
        }

        if (entity.getPersistentData().m_128471_("JNC_GuardClash")) {
            envReward += 0.6f;
            entity.getPersistentData().m_128379_("JNC_GuardClash", false);
        }
        if (entity.getPersistentData().m_128471_("JNC_LandedAttack")) {
            envReward += 0.4f;
            entity.getPersistentData().m_128379_("JNC_LandedAttack", false);
        }
        if (entity.getPersistentData().m_128471_("JNC_ReceivedDirectHit")) {
            envReward -= 0.4f;
            entity.getPersistentData().m_128379_("JNC_ReceivedDirectHit", false);
        }
        if (entity.getPersistentData().m_128471_("JNC_ReceivedBlackFlash")) {
            envReward -= 1.8f;
            entity.getPersistentData().m_128379_("JNC_ReceivedBlackFlash", false);
        }
        if (entity.getPersistentData().m_128471_("JNC_TargetGuardedAttack")) {
            envReward -= 0.3f;
            entity.getPersistentData().m_128379_("JNC_TargetGuardedAttack", false);
        }

        if (entity.getPersistentData().m_128471_("JNC_Backstepped")) {
            // Holds how far the mob's own health fraction fell over the step; the backstep bonus
            // is paid only when it did not fall at all.
            float dmgDealt = previousMobHealth - currentMobHealth;
            if (dmgDealt <= 0.0f) envReward += 0.4f; // Avoided damage
            entity.getPersistentData().m_128379_("JNC_Backstepped", false);
        }

        // ─────────────────────────────────────────────────────────────────────────
        // 3. BOOGIE WOOGIE & BROTHERHOOD MECHANICS
        // ─────────────────────────────────────────────────────────────────────────
        if (entity.getPersistentData().m_128471_("JNC_BoogieWoogieSwapped")) {
            envReward += 0.8f;
            entity.getPersistentData().m_128379_("JNC_BoogieWoogieSwapped", false);
        }
        if (entity.getPersistentData().m_128471_("JNC_BrotherhoodHit")) {
            envReward += 1.2f;
            entity.getPersistentData().m_128379_("JNC_BrotherhoodHit", false);
        }
        if (entity.getPersistentData().m_128471_("JNC_BrotherhoodPeel")) {
            envReward += 0.8f;
            entity.getPersistentData().m_128379_("JNC_BrotherhoodPeel", false);
        }

        // ─────────────────────────────────────────────────────────────────────────
        // 4. DOMAIN ADVANTAGE & SIMPLE DOMAIN REWARD
        // ─────────────────────────────────────────────────────────────────────────
        boolean domainClashLostFlag = entity.getPersistentData().m_128471_("JNC_DomainClashLost");
        // The "Rewarded" latch pays the clash outcome once per stretch in which the lost flag
        // stays true; without it the +1.2 or -1.5 would repeat on every call until the flag is
        // cleared elsewhere.
        if (domainClashLostFlag && !entity.getPersistentData().m_128471_("JNC_DomainClashLostRewarded")) {
            entity.getPersistentData().m_128379_("JNC_DomainClashLostRewarded", true);
            // Any one of the three effects counts as protection.
            boolean hasAntiDomain = entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()) ||
                                    entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.FALLING_BLOSSOM_EMOTION.get()) ||
                                    entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
            if (hasAntiDomain) {
                envReward += 1.2f; // Lost the clash but protected by an anti-domain technique
            } else {
                envReward -= 1.5f; // Lost the clash without protection
            }
        } else if (!domainClashLostFlag) {
            // The latch resets only once the lost flag goes false, which allows a later lost clash
            // to be rewarded again.
            entity.getPersistentData().m_128379_("JNC_DomainClashLostRewarded", false);
        }

        // ─────────────────────────────────────────────────────────────────────────
        // 5. ACTION REPETITION PENALTY
        // ─────────────────────────────────────────────────────────────────────────
        int lastAction = entity.getPersistentData().m_128451_("JNC_LastActionIndex");
        // The count restarts at 1 whenever the action changes. For example, choosing action 3 on
        // six calls in a row gives counts 1 to 6, and the sixth call is penalised if the target's
        // health fraction moved by no more than 0.001.
        int repeatCount = entity.getPersistentData().m_128451_("JNC_ActionRepeatCount");
        if (actionIndex == lastAction) {
            repeatCount++;
        } else {
            repeatCount = 1;
            entity.getPersistentData().m_128405_("JNC_LastActionIndex", actionIndex);
        }
        entity.getPersistentData().m_128405_("JNC_ActionRepeatCount", repeatCount);

        if (repeatCount >= 6 && Math.abs(previousTargetHealth - currentTargetHealth) <= 0.001f) {
            envReward -= 0.15f; // Penalize identical action loops
        }

        // ─────────────────────────────────────────────────────────────────────────
        // 6. MOB SPECIFIC TECHNIQUE REWARD
        // ─────────────────────────────────────────────────────────────────────────
        envReward += getMobTechniqueReward(entity, target, previousTargetHealth, currentTargetHealth, wasTargetValidCombatant);

        // ─────────────────────────────────────────────────────────────────────────
        // 7. POTENTIAL-BASED REWARD SHAPING (PBRS)
        // F(S, A, S') = gamma * Phi(S') - Phi(S)
        // ─────────────────────────────────────────────────────────────────────────
        float prevBoundaryRatio = entity.getPersistentData().m_128457_("JNC_PrevBoundaryRatio");
        // The previous ratio must be read before this write, because it feeds Phi(S) when the
        // cached potential cannot be reused.
        entity.getPersistentData().m_128350_("JNC_PrevBoundaryRatio", boundaryRatio);

        // Game time stamps the cached potential so the 40-tick freshness check can reject an old
        // value.
        long phiGameTime = entity.m_9236_().m_46467_();
        final long PHI_CACHE_TICKS = 40L; // beyond this age Phi(S) is rebuilt, not reused
        // An empty key means no target, which keeps the cache from ever matching in that case.
        String phiTargetKey = (target != null) ? target.m_20148_().toString() : "";
        float phiPrev;
        // Reuse requires a matching target key and a cache no older than 40 ticks. For example, a
        // cache stamped at tick 1000 is reused up to tick 1040 and rebuilt from the previous-step
        // arguments at tick 1041.
        if (!phiTargetKey.isEmpty()
                && phiTargetKey.equals(entity.getPersistentData().m_128461_("JNC_PrevPhiTarget"))
                && phiGameTime - entity.getPersistentData().m_128454_("JNC_PrevPhiTick") <= PHI_CACHE_TICKS) {
            // Same target and fresh cache: Phi(S_{t+1}) of the last call becomes Phi(S_t) now
            phiPrev = entity.getPersistentData().m_128457_("JNC_PrevPhi");
        } else {
            // First decision for this target, stale cache, or target switched: compute directly
            phiPrev = computeStatePotential(entity, target, previousMobHealth, previousTargetHealth, previousDistance, prevBoundaryRatio, stance, false);
        }

        // A terminal state has potential 0, so the shaping term becomes -phiPrev and no potential
        // carries past the end of the fight.
        boolean isTerminalState = targetDied || mobDied;
        float phiCurr = computeStatePotential(entity, target, currentMobHealth, currentTargetHealth, (float) currentDistance, boundaryRatio, stance, isTerminalState);

        // Cache Phi(S') for reuse by the next decision; invalidate on terminal states or without a target.
        if (!isTerminalState && !phiTargetKey.isEmpty()) {
            entity.getPersistentData().m_128359_("JNC_PrevPhiTarget", phiTargetKey);
            entity.getPersistentData().m_128356_("JNC_PrevPhiTick", phiGameTime);
            entity.getPersistentData().m_128350_("JNC_PrevPhi", phiCurr);
        } else {
            // Clearing the target key forces the next call to rebuild Phi(S) instead of reusing a
            // potential from a finished or targetless step.
            entity.getPersistentData().m_128359_("JNC_PrevPhiTarget", "");
        }

        // Example: phiPrev = 2.0 and phiCurr = 2.5 give 0.99 * 2.5 - 2.0 = 0.475; a drop to
        // phiCurr = 1.5 gives -0.515.
        float pbrsReward = GAMMA * phiCurr - phiPrev;

        float totalReward = envReward + pbrsReward;
        // A non-finite total, from any term, yields 0 rather than being passed on.
        if (Float.isNaN(totalReward) || Float.isInfinite(totalReward)) {
            return 0f;
        }
        // The final sum goes through Mth.m_14036_ with bounds -5 and 5, the same magnitude as the
        // kill and death terms.
        return Mth.m_14036_(totalReward, -5f, 5f);
    }

    // =========================================================================
    // MULTI-MOB TECHNIQUE REWARDS dispatcher
    // =========================================================================
    public static float getMobTechniqueReward(BaseNeuralEntity entity, LivingEntity target, float previousTargetHealth, float currentTargetHealth, boolean wasTargetValidCombatant) {
        // Zero when no evaluator handles the entity; otherwise the sum over every evaluator that
        // does, in list order.
        float reward = 0f;
        for (MobRewardEvaluator evaluator : EVALUATORS) {
            if (evaluator.handles(entity)) {
                reward += evaluator.getTechniqueLandingReward(entity, target, previousTargetHealth, currentTargetHealth, wasTargetValidCombatant);
            }
        }
        return reward;
    }

    /**
     * Same dispatch as getMobTechniqueReward, but feeds computeStatePotential with flags it has
     * already computed, so evaluators need not derive them again.
     */
    public static float getMobSpecificPotential(BaseNeuralEntity entity, LivingEntity target, float distance, boolean targetHasInfinity, boolean targetInBurnout, boolean targetDomainActive, CognitiveStance stance) {
        float potential = 0f;
        for (MobRewardEvaluator evaluator : EVALUATORS) {
            if (evaluator.handles(entity)) {
                potential += evaluator.getMobSpecificPotential(entity, target, distance, targetHasInfinity, targetInBurnout, targetDomainActive, stance);
            }
        }
        return potential;
    }

    /**
     * Scores how favourable a state is for the mob; calculateReward calls it for both the previous
     * and the current state, so both must be scored the same way for the shaping difference to
     * make sense.
     */
    public static float computeStatePotential(
            BaseNeuralEntity entity,
            LivingEntity target,
            float mobHealth,
            float targetHealth,
            float distance,
            float boundaryRatio,
            CognitiveStance stance,
            boolean isTerminal) {
        
        // Terminal and targetless states score 0, which keeps the shaping term bounded at fight
        // boundaries.
        if (isTerminal || target == null || !target.m_6084_() || target.m_213877_()) {
            return 0f;
        }

        float potential = 0f;
        // Example: mob at 0.8 and target at 0.4 gives (0.8 - 0.4) * 3.5 = +1.4; equal health
        // fractions add nothing.
        potential += (mobHealth - targetHealth) * 3.5f;

        boolean targetInBurnout = CombatStateObserver.isTargetInDomainBurnout(target);
        boolean targetVulnerable = CombatStateObserver.isTargetVulnerable(target);
        boolean targetGuardCooldown = CombatStateEvaluator.isTargetGuardCooldown(target);
        int targetBackstepCharges = CombatStateEvaluator.getTargetBackstepCharges(target);

        // Only the first matching weakness counts, in this order, so a target both in burnout and
        // vulnerable adds 1.5, not 2.5.
        if (targetInBurnout) potential += 1.5f;
        else if (targetGuardCooldown) potential += 0.8f;
        else if (targetBackstepCharges == 0) potential += 0.5f;
        else if (targetVulnerable) potential += 1.0f;

        boolean targetHealing = CombatStateObserver.isTargetHealing(target);
        if (targetHealing) {
            potential += 0.8f;
        }

        if (entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.ZONE.get())) {
            potential += 0.8f;
        }

        boolean targetHasInfinity = target.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.INFINITY_EFFECT.get());
        boolean entityCanBypassInfinity = CombatStateEvaluator.canBypassInfinity(entity);

        // Without a bypass, infinity costs 1.0 only outside burnout; during burnout the burnout
        // bonus above applies instead.
        if (targetHasInfinity) {
            if (entityCanBypassInfinity) {
                potential += 1.0f; // Bypass advantage
            } else if (!targetInBurnout) {
                potential -= 1.0f; // Stuck against infinity
            }
        }

        boolean selfHasDomain = entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        boolean targetDomainActive = CombatStateObserver.isTargetDomainActive(target);

        // With both domains up, the power gap is scaled: self 40 against target 20 gives (40 - 20)
        // / 20 * 1.5 = +1.5, and a reversed gap subtracts the same amount.
        if (selfHasDomain && targetDomainActive) {
            double selfPower = CombatStateEvaluator.calculateDomainPower(entity);
            double targetPower = CombatStateEvaluator.calculateDomainPower(target);
            potential += (float)((selfPower - targetPower) / 20.0) * 1.5f;
        } else if (targetDomainActive) {
            boolean hasAntiDomain = entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()) ||
                                    entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.FALLING_BLOSSOM_EMOTION.get()) ||
                                    entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
            if (hasAntiDomain) {
                potential += 0.8f;
            } else {
                potential -= 1.5f;
            }
        }

        // Penalty grows linearly above 0.85: a ratio of 0.925 gives -0.75 and 1.0 gives -1.5.
        if (boundaryRatio > 0.85f) {
            potential -= (boundaryRatio - 0.85f) / 0.15f * 1.5f;
        }

        // The target's stored "Damage" value is divided by 24 and capped at 1.0, so 12 gives 0.5
        // and 30 gives 1.0.
        float targetRawDamage = (float) Math.min(1.0, target.getPersistentData().m_128459_("Damage") / 24.0);
        // Sums terms into an exponent for the chance 1 - 0.998^bfNum. Example: base 1 plus health
        // 0.5 adding (1 - 0.5) * 2 = 1 gives bfNum 2 and a chance of about 0.004. Adding the
        // concentration term with m_19564_() at 0 (75 + 5 * 1 = 80) gives bfNum 82 and a chance of
        // about 0.15.
        double bfNum = 1.0;
        if (target.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.ZONE.get())) {
            bfNum += 2.0 + target.m_21124_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.ZONE.get()).m_19564_();
        }
        if (target.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.DEEP_CONCENTRATION.get())) {
            bfNum += 75.0 + 5.0 * (target.m_21124_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.DEEP_CONCENTRATION.get()).m_19564_() + 1);
        }
        if (target.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.SPECIAL.get())) {
            bfNum += 5.0;
        }
        if (CombatStateObserver.getTargetTechniqueId(target) == 21.0) {
            bfNum += 3.0;
        }
        bfNum += (1.0f - targetHealth) * 2.0f;
        bfNum += target.getPersistentData().m_128459_("cnt6") * 2.0;
        // The result goes through Mth.m_14008_ with bounds 0 and 1; only chances above 0.3 within
        // distance 6 lower the potential.
        float targetBfChance = (float) Mth.m_14008_(1.0 - Math.pow(0.998, bfNum), 0.0, 1.0);

        // Any one of the three effects marks the mob as desperate.
        boolean selfDesperate = entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.FATIGUE.get()) ||
                                entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.BRAIN_DAMAGE.get()) ||
                                entity.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.UNSTABLE.get());

        // Applies only when the scaled damage is above 0.5 and the target is within 4 blocks; at
        // 0.75 it subtracts 1.5.
        if (targetRawDamage > 0.5f && distance < 4.0f) {
            potential -= targetRawDamage * 2.0f;
        }
        if (targetBfChance > 0.3f && distance < 6.0f) {
            potential -= targetBfChance * 2.5f;
        }

        // A desperate mob gains 2.0 for pressing in under OVERDRIVE within 5 blocks and loses 1.5
        // when more than 8 away; between these, nothing changes.
        if (selfDesperate) {
            if (stance == CognitiveStance.OVERDRIVE && distance < 5.0f) {
                potential += 2.0f;
            } else if (distance > 8.0f) {
                potential -= 1.5f;
            }
        }

        // A null stance adds nothing here and is still passed on to the evaluators.
        if (stance != null) {
            switch (stance) {
                case OVERDRIVE -> {
                    // Mirrors the weakness checks above, but any one of them is enough, and the
                    // mob needs more than 0.4 health.
                    if ((targetInBurnout || targetVulnerable || targetGuardCooldown || targetBackstepCharges == 0) && mobHealth > 0.4f) {
                        potential += 0.6f;
                    }
                }
                case EVASIVE_RESET -> {
                    if (mobHealth < 0.3f && distance >= 6.0f) {
                        potential += 0.6f;
                    }
                }
                case HYPER_VIGILANT -> {
                    if (entity.m_21254_() || distance >= 4.0f) {
                        potential += 0.4f;
                    }
                }
                case CALCULATED -> {
                    if (mobHealth >= targetHealth && distance >= 3.0f && distance <= 8.0f) {
                        potential += 0.4f;
                    }
                }
                case ADAPTIVE -> {
                    potential += 0.2f;
                }
            }
        }

        // The mob-specific part comes last and is added without bounds, so evaluators can outweigh
        // the generic terms.
        potential += getMobSpecificPotential(entity, target, distance, targetHasInfinity, targetInBurnout, targetDomainActive, stance);

        // A flat bonus while the synergy manager reports an active synergy for this entity.
        if (CombatSynergyManager.hasActiveSynergy(entity)) {
            potential += 0.6f;
        }

        // The potential is left unbounded; only the final reward in calculateReward is passed
        // through bounds.
        return potential;
    }
}
