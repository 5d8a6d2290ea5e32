/*
 * Tracks a combat mob's self-assessment from one decision step to the next and picks its stance.
 * Each updateStep folds the step's entropy, value estimates, reward, health and target signals
 * into smoothed surprise, adaptation and performance indices, then blends them into a confidence.
 * It then asks evaluateStance for a stance and switches if an emergency allows it or the current
 * stance's dwell has run out. tick advances the dwell counter separately, so how often it is
 * called relative to updateStep sets how quickly stances can change. Temperature is recomputed
 * last, from the stance held after any switch.
 */
package net.velvaro.ai.metacognition;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.synergy.CombatSynergyManager;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.logging.NeuralAILogger;

public class MetacognitiveMonitor {
    /**
     * Starts in CALCULATED; the initial dynamicTemperature of 0.85 equals that stance's default,
     * so getters agree before the first step.
     */
    private CognitiveStance currentStance = CognitiveStance.CALCULATED;
    private float confidence = 0.8f;
    private float surpriseIndex = 0.0f;
    private float adaptationRate = 0.5f;
    private float performanceIndex = 0.0f;
    private float dynamicTemperature = 0.85f;

    /**
     * Counts ticks spent in the current stance; it rises only in tick, resets to 0 on a switch,
     * and is compared against the current stance's minimum dwell.
     */
    private int stanceTicks = 0;
    /**
     * Streak counters moved by reward in updateStep; evaluateStance reads the negative streak.
     */
    private int consecutiveNegativeSteps = 0;
    private int consecutivePositiveSteps = 0;

    /**
     * Holds the target's block and aggro ratios from the previous step to measure drift; the first
     * step compares against 0.
     */
    private float previousTargetBlock = 0.0f;
    private float previousTargetAggro = 0.0f;

    public MetacognitiveMonitor() {
    }

    public void tick() {
        stanceTicks++;
    }

    public void updateStep(BaseNeuralEntity entity, float entropy, float stateValue, float reward, float predictedNextValue, float mobHpRatio, float mobHpDelta, float targetHpDelta, float targetBlockRatio, float targetAggroRatio, boolean targetVulnerableOrBurnout, boolean targetInZone) {
        // Entropy is divided by ln of the action count, which is the entropy of a uniform policy,
        // so certainty is 1 for a deterministic policy and 0 for a uniform one.
        float maxEntropy = (float) Math.log(NeuralCombatAction.values().length);
        float policyCertainty = Mth.m_14036_(1.0f - entropy / maxEntropy, 0.0f, 1.0f);

        // One-step TD error: for example, reward 0.5, predicted next value 1.0 and state value 1.0
        // give 0.5 + 0.99 - 1.0 = 0.49.
        float gamma = 0.99f;
        float expectedReturn = reward + gamma * predictedNextValue;
        float tdDelta = expectedReturn - stateValue;

        // A scale of at least 2 keeps small value estimates from inflating the relative error; for
        // the example above, 0.49 / 2 = 0.245.
        float valueScale = Math.max(2.0f, Math.abs(stateValue));
        float relTdError = Math.abs(tdDelta) / valueScale;

        // A health loss of a third or more (mobHpDelta 0.34) saturates the damage term at 1; a
        // relative TD error of 0.245 alone contributes 0.3675 before the bound.
        float damageSurprise = Mth.m_14036_(mobHpDelta * 3.0f, 0.0f, 1.0f);
        float instantSurprise = (relTdError * 1.5f + damageSurprise);
        instantSurprise = Mth.m_14036_(instantSurprise, 0.0f, 1.0f);

        // Exponential average with weight 0.2 on the new sample: a previous 0.5 and an instant 1.0
        // give 0.6.
        this.surpriseIndex = 0.8f * this.surpriseIndex + 0.2f * instantSurprise;

        // Drift sums the absolute changes in the target's block and aggro ratios; each 0.25 of
        // combined change lowers instant adaptation by 0.5, and 0.5 or more drives it to 0.
        float drift = Math.abs(targetBlockRatio - previousTargetBlock) + Math.abs(targetAggroRatio - previousTargetAggro);
        previousTargetBlock = targetBlockRatio;
        previousTargetAggro = targetAggroRatio;

        float instantAdaptation = Mth.m_14036_(1.0f - drift * 2.0f, 0.0f, 1.0f);
        this.adaptationRate = 0.85f * this.adaptationRate + 0.15f * instantAdaptation;

        // Reuses the signed TD error, doubled, so the example's 0.245 becomes an instant
        // performance of 0.49 within -1..1.
        float normalizedAdvantage = tdDelta / valueScale;
        float instantPerf = Mth.m_14036_(normalizedAdvantage * 2.0f, -1.0f, 1.0f);
        this.performanceIndex = 0.8f * this.performanceIndex + 0.2f * instantPerf;

        // Rewards between -0.3 and 0.3 decay both streaks by one instead of resetting them, so a
        // neutral step only erodes a run.
        if (reward > 0.3f) {
            consecutivePositiveSteps++;
            consecutiveNegativeSteps = 0;
        } else if (reward < -0.3f) {
            consecutiveNegativeSteps++;
            consecutivePositiveSteps = 0;
        } else {
            if (consecutivePositiveSteps > 0) consecutivePositiveSteps--;
            if (consecutiveNegativeSteps > 0) consecutiveNegativeSteps--;
        }

        float synergyBonus = CombatSynergyManager.hasActiveSynergy(entity) ? 0.1f : 0.0f;

        // Maps performance from -1..1 onto 0..1 so it can be weighted with the other positive
        // terms; without synergy the positive weights sum to 1.0, and surprise can subtract up to
        // 0.2.
        float normalizedPerf01 = (this.performanceIndex + 1.0f) * 0.5f;
        float combinedConfidence = 0.55f * policyCertainty
                + 0.25f * normalizedPerf01
                + 0.20f * adaptationRate
                - 0.20f * surpriseIndex
                + synergyBonus;

        // Confidence is held within 0.05..0.99, so the 0.1 synergy bonus cannot push it to 1.
        this.confidence = Mth.m_14036_(combinedConfidence, 0.05f, 0.99f);

        // Each target query is guarded against a missing target, which leaves the flag false.
        boolean targetInBurnout = entity.m_5448_() != null && CombatStateObserver.isTargetInDomainBurnout(entity.m_5448_());
        boolean targetDomainActive = entity.m_5448_() != null && CombatStateObserver.isTargetDomainActive(entity.m_5448_());
        boolean imminentDomainCollapse = entity.m_5448_() != null && CombatStateEvaluator.isDomainImminentCollapse(entity, entity.m_5448_());
        // Barrier passing counts for Toji entities and for any entity type in the
        // forge:no_curse_power tag; it pushes domain situations toward EVASIVE_RESET.
        boolean canPassBarriers = (entity instanceof NeuralTojiEntity) || entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "no_curse_power")));

        // Must run after confidence, surprise and adaptation are refreshed, because evaluateStance
        // reads those fields and the negative streak.
        CognitiveStance nextStance = evaluateStance(entity, mobHpRatio, mobHpDelta, targetHpDelta, targetVulnerableOrBurnout, targetInBurnout, targetDomainActive, imminentDomainCollapse, canPassBarriers, targetInZone);

        if (nextStance != this.currentStance) {
            // An emergency lets the switch happen before the current stance's dwell has elapsed;
            // for example, a jump to EVASIVE_RESET at 20% health is immediate. A switch to
            // ADAPTIVE or CALCULATED never counts as an emergency.
            boolean emergencyOverride = false;
            
            if (nextStance == CognitiveStance.EVASIVE_RESET) {
                if (mobHpRatio < 0.25f || mobHpDelta > 0.10f || (targetDomainActive && canPassBarriers) || targetInZone) {
                    emergencyOverride = true;
                }
            } else if (nextStance == CognitiveStance.HYPER_VIGILANT) {
                if (imminentDomainCollapse || targetInZone) {
                    emergencyOverride = true;
                }
            } else if (nextStance == CognitiveStance.OVERDRIVE) {
                if ((targetVulnerableOrBurnout || targetInBurnout) && mobHpRatio > 0.20f) {
                    emergencyOverride = true;
                }
                if (entity.getPersistentData().m_128471_("JNC_BrotherhoodPeel")) {
                    emergencyOverride = true;
                }
            }

            // Dwell comes from the stance being left: leaving HYPER_VIGILANT needs 35 ticks, while
            // leaving CALCULATED needs 20.
            int minDwell = currentStance.getMinDwellTicks();

            if (emergencyOverride || stanceTicks >= minDwell) {
                CognitiveStance oldStance = this.currentStance;
                this.currentStance = nextStance;
                this.stanceTicks = 0;
                NeuralAILogger.logMetacognition(entity, oldStance, nextStance, this.confidence, this.surpriseIndex, 
                    String.format("TD-Err: %.2f (rel: %.2f) | Perf: %+.2f | Self HP: %.0f%% | Burnout: %b | Domain: %b | ImminentCollapse: %b", 
                    Math.abs(tdDelta), relTdError, this.performanceIndex, mobHpRatio * 100.0f, targetInBurnout, targetDomainActive, imminentDomainCollapse));
            }
        }

        // Recomputed every step after any switch, so a new stance's base temperature applies at
        // once.
        this.dynamicTemperature = computeDynamicTemperature();
    }

    /**
     * Ordered rule list where the first match wins: peel flag, synergy opening, breakthrough
     * chance or zone, the mob's own debilitating effects, Mahoraga adaptation, burnout, imminent
     * collapse, domain with barrier passing, low health, offensive opening, surprise, then low
     * confidence or adaptation. CALCULATED is the fallback.
     */
    private CognitiveStance evaluateStance(BaseNeuralEntity entity, float mobHpRatio, float mobHpDelta, float targetHpDelta, boolean targetVulnerableOrBurnout, boolean targetInBurnout, boolean targetDomainActive, boolean imminentDomainCollapse, boolean canPassBarriers, boolean targetInZone) {
        if (entity.getPersistentData().m_128471_("JNC_BrotherhoodPeel")) {
            return CognitiveStance.OVERDRIVE;
        }

        // A synergy opening forces OVERDRIVE only above 30% health; otherwise evaluation
        // continues.
        LivingEntity target = entity.m_5448_();
        if (target != null && CombatSynergyManager.hasSynergyOpening(target)) {
            if (mobHpRatio > 0.30f) {
                return CognitiveStance.OVERDRIVE;
            }
        }

        // Sums effect and state terms into bfNum and converts it with 1 - 0.998^bfNum. A bare
        // full-health target has bfNum 1 and a chance of about 0.002; DEEP_CONCENTRATION at
        // amplifier 0 adds 80, for about 0.15. The 0.4 threshold below needs bfNum above roughly
        // 255.
        float targetBfChance = 0.0f;
        if (target != null) {
            double bfNum = 1.0;
            if (target.m_21023_(JujutsucraftModMobEffects.ZONE.get())) {
                bfNum += 2.0 + target.m_21124_(JujutsucraftModMobEffects.ZONE.get()).m_19564_();
            }
            if (target.m_21023_(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get())) {
                bfNum += 75.0 + 5.0 * (target.m_21124_(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get()).m_19564_() + 1);
            }
            if (target.m_21023_(JujutsucraftModMobEffects.SPECIAL.get())) {
                bfNum += 5.0;
            }
            if (CombatStateEvaluator.getTargetTechniqueId(target) == 21.0) {
                bfNum += 3.0;
            }
            // Missing health adds up to 2, with max health floored at 1 to avoid dividing by zero.
            bfNum += (1.0f - target.m_21223_() / Math.max(1.0f, target.m_21233_())) * 2.0;
            bfNum += target.getPersistentData().m_128459_("cnt6") * 2.0;
            targetBfChance = (float) Mth.m_14008_(1.0 - Math.pow(0.998, bfNum), 0.0, 1.0);
        }

        // Any of these three effects on the mob itself counts as desperate and favours OVERDRIVE
        // while health is above 25%.
        boolean selfDesperate = entity.m_21023_(JujutsucraftModMobEffects.FATIGUE.get()) || 
                                entity.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()) || 
                                entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get());

        if (targetBfChance > 0.4f || targetInZone) {
            if (mobHpRatio < 0.5f) {
                return CognitiveStance.EVASIVE_RESET;
            } else {
                return CognitiveStance.HYPER_VIGILANT;
            }
        }

        if (selfDesperate && mobHpRatio > 0.25f) {
            return CognitiveStance.OVERDRIVE;
        }

        // Mahoraga-specific rules apply only with the wheel equipped; without it, evaluation falls
        // through to the general rules.
        if (entity instanceof NeuralMahoragaEntity mahoraga && target != null) {
            MahoragaAdaptationTracker.AdaptationSnapshot snap = MahoragaAdaptationTracker.getSnapshot(mahoraga, target);

            if (snap.wheelEquipped()) {
                if (snap.isWorldSlashReady() || snap.isFullyAdapted()) {
                    return CognitiveStance.OVERDRIVE;
                }
                if (targetDomainActive && (snap.isDomainAdapted() || MahoragaAdaptationTracker.isAdaptedToDomain(mahoraga, target))) {
                    return CognitiveStance.OVERDRIVE;
                }
                if (snap.isInfinityAdapted() && target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) {
                    return CognitiveStance.OVERDRIVE;
                }
                // Before initial adaptation, health under 60% selects HYPER_VIGILANT.
                if (!snap.isInitialAdapted() && mobHpRatio < 0.6f) {
                    return CognitiveStance.HYPER_VIGILANT;
                }
            }
        }

        if (targetInBurnout) {
            return CognitiveStance.OVERDRIVE;
        }

        if (imminentDomainCollapse) {
            if (mobHpRatio < 0.30f || canPassBarriers) {
                return CognitiveStance.EVASIVE_RESET;
            } else {
                return CognitiveStance.HYPER_VIGILANT;
            }
        }

        if (targetDomainActive && canPassBarriers && mobHpRatio < 0.85f) {
            return CognitiveStance.EVASIVE_RESET;
        }

        // Retreat triggers are: below 25% health while surprised or losing over 0.05 health per
        // step, below 18% outright, or four or more strongly negative rewards in a row while under
        // 40%.
        if ((mobHpRatio < 0.25f && (surpriseIndex > 0.35f || mobHpDelta > 0.05f)) ||
            mobHpRatio < 0.18f ||
            (consecutiveNegativeSteps >= 4 && mobHpRatio < 0.4f)) {
            return CognitiveStance.EVASIVE_RESET;
        }

        boolean offensiveBreakthrough = targetHpDelta > 0.08f;
        // Offense needs a target opening or a drop of more than 0.08 in target health, plus health
        // above 35% and confidence above 0.5.
        if ((targetVulnerableOrBurnout || offensiveBreakthrough) && mobHpRatio > 0.35f && confidence > 0.5f) {
            return CognitiveStance.OVERDRIVE;
        }

        if (surpriseIndex > 0.45f || mobHpDelta > 0.12f) {
            return CognitiveStance.HYPER_VIGILANT;
        }

        // Low confidence, or a drifting target that has lowered adaptation, selects ADAPTIVE
        // before the CALCULATED fallback.
        if (confidence < 0.45f || adaptationRate < 0.4f) {
            return CognitiveStance.ADAPTIVE;
        }

        return CognitiveStance.CALCULATED;
    }

    /**
     * Shifts the stance's base temperature by confidence: above 0.7 it drops by up to 0.15, and
     * below 0.4 it rises by up to 0.20. For example, CALCULATED at confidence 0.85 gives 0.85 -
     * 0.15 * 0.5 = 0.775, and at 0.2 gives 0.85 + 0.20 * 0.5 = 0.95. The result stays within
     * 0.4..1.5.
     */
    private float computeDynamicTemperature() {
        float baseTemp = currentStance.getDefaultTemperature();

        if (confidence > 0.7f) {
            float excess = (confidence - 0.7f) / 0.3f;
            baseTemp -= 0.15f * excess;
        } else if (confidence < 0.4f) {
            float deficit = (0.4f - confidence) / 0.4f;
            baseTemp += 0.20f * deficit;
        }

        return Mth.m_14036_(baseTemp, 0.4f, 1.5f);
    }

    public CognitiveStance getCurrentStance() {
        return currentStance;
    }

    public float getConfidence() {
        return confidence;
    }

    public float getSurpriseIndex() {
        return surpriseIndex;
    }

    public float getAdaptationRate() {
        return adaptationRate;
    }

    public float getDynamicTemperature() {
        return dynamicTemperature;
    }
}
