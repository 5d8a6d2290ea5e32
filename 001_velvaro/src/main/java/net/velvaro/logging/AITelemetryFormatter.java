/*
 * Builds the text lines that the neural combat logger writes for each kind of event, plus a
 * multi-line post-mortem block for a defeated mob. Every method is a static formatter built on
 * String.format or string concatenation. None of them writes output, keeps state or depends on
 * call order. Ratio arguments in the 0–1 range are multiplied by 100 and shown as percentages.
 * Methods that take entities read health, distance and names from the mob and its target at the
 * moment of the call.
 */
package net.velvaro.logging;

import java.time.LocalDateTime;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.memory.OpponentMemory;
import net.velvaro.ai.memory.OpponentMemoryManager;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.ai.telemetry.EntityTelemetry;
import net.velvaro.entity.mob.BaseNeuralEntity;

public class AITelemetryFormatter {
    /**
     * Confidence is shown as a percentage (0.85 → "85.0%") while surprise is printed raw to two
     * decimals; both stances must be non-null because getDisplayName is called on them.
     */
    public static String formatMetacognition(CognitiveStance oldStance, CognitiveStance newStance, float confidence, float surprise, String reason) {
        return String.format("STANCE SHIFT: [%s] -> [%s] | Confidence: %.1f%% | Surprise: %.2f | Context: %s",
                oldStance.getDisplayName(), newStance.getDisplayName(), confidence * 100.0f, surprise, reason);
    }

    public static String formatPPO(BaseNeuralEntity entity, LivingEntity target, NeuralCombatAction action,
                                   float[] probs, float value, float entropy, CognitiveStance stance,
                                   float confidence, float blockRatio, float aggroRatio, float evadeRatio,
                                   float atkFreq, double targetSkill, double targetCnt1) {
        // A null target yields "None", distance 0.0 and target HP 0, so the line can still be
        // built when the mob has no target.
        String targetName = (target != null) ? target.m_7755_().getString() : "None";
        double dist = (target != null) ? entity.m_20270_(target) : 0.0;
        // Divides by the larger of the maximum value and 1, so a zero maximum never divides by
        // zero; 15 of 20 gives 75.0, but 0.4 of 0.5 gives 40.0 rather than 80.0.
        float mobHp = entity.m_21223_() / Math.max(1.0f, entity.m_21233_()) * 100.0f;
        // Target HP reads 0 both when there is no target and when the m_6084_ check on it is
        // false.
        float targetHp = (target != null && target.m_6084_()) ? 
                (target.m_21223_() / Math.max(1.0f, target.m_21233_()) * 100.0f) : 0.0f;
                
        // The skill segment is left out entirely when targetSkill is exactly 0; otherwise both
        // values print rounded to whole numbers.
        String skillInfo = (targetSkill != 0) ? String.format(" | Target Skill: %.0f (charge: %.0f)", targetSkill, targetCnt1) : "";
        
        String targetTechInfo = "";
        if (target != null) {
            String techName = CombatStateEvaluator.getTargetTechniqueName(target);
            double techId = CombatStateEvaluator.getTargetTechniqueId(target);
            OpponentMemory memory = OpponentMemoryManager.getProfile(target);
            // Without a stored OpponentMemory profile the encounter count shows as 1.
            int enc = (memory != null) ? memory.getEncountersCount() : 1;
            targetTechInfo = String.format(" | CT: %s (ID:%.0f, Enc:%d)", techName, techId, enc);
        }

        // probs must have an entry at action.getId(), whose value is printed as a percentage;
        // targetTechInfo and skillInfo are either empty or begin with " | ", and they are spliced
        // in after the target HP so the closing parenthesis still follows them.
        return String.format("ACTION: %s (id=%d) [P=%.1f%%] | Stance: %s (Conf: %.1f%%) | Value V(s): %+.2f | Entropy: %.2f | Target: %s (Dist: %.1fm, HP: %.1f%%%s%s) | Self HP: %.1f%% | Tendencies [Guard: %.1f%%, Rush: %.1f%%, Evade: %.1f%%, AtkRate: %.1f%%]",
                action.name(), action.getId(), probs[action.getId()] * 100.0f,
                stance.getDisplayName(), confidence * 100.0f, value, entropy,
                targetName, dist, targetHp, targetTechInfo, skillInfo, mobHp,
                blockRatio * 100.0f, aggroRatio * 100.0f, evadeRatio * 100.0f, atkFreq * 100.0f);
    }

    /**
     * NeuralCombatAction.fromIndex resolves actionIndex before any formatting, so the index must
     * be one it accepts.
     */
    public static String formatReward(int actionIndex, float reward, float mobHpDelta, float targetHpDelta, int bufferSize, int trainingSteps) {
        String actionName = NeuralCombatAction.fromIndex(actionIndex).name();
        // Self HP change prints the negation of mobHpDelta, so a mobHpDelta of 0.1 appears as
        // "-10.0%", while targetHpDelta keeps its sign; %+ forces a leading sign on both, and the
        // buffer size is shown against a fixed 128.
        return String.format("OUTCOME REWARD: %+.2f | Action: %s | Target HP Change: %+.1f%% | Self HP Change: %+.1f%% | Rollout Buffer: %d/128 | PPO Updates: %d",
                reward, actionName, targetHpDelta * 100.0f, -mobHpDelta * 100.0f, bufferSize, trainingSteps);
    }

    public static String formatAttack(String moveName, int moveId, double skillId, double dist, int cooldownTicks, boolean domainInterrupt) {
        return String.format("MOVE: %s (ID: %d, Skill: %.0f) | Dist: %.1fm | Cooldown: %d ticks | Domain Interrupt: %b",
                moveName, moveId, skillId, dist, cooldownTicks, domainInterrupt);
    }

    public static String formatBlue(String phase, int chants, double dist, boolean circle) {
        return String.format("LAPSE_BLUE [%s] | Chants: %d | Dist: %.1fm | Circle: %b", phase, chants, dist, circle);
    }

    public static String formatBluePunch(String phase, double dist, String finisher) {
        return String.format("LAPSE_BLUE_PUNCH [%s] | Dist: %.1fm | Finisher: %s", phase, dist, finisher);
    }

    public static String formatRed(String phase, int chants, double damage, double dist) {
        return String.format("REVERSAL_RED [%s] | Chants: %d | Base Dmg: %.1f | Dist: %.1fm", phase, chants, damage, dist);
    }

    public static String formatPurple(String phase, int chants, double damage, double dist, boolean nuke) {
        // The doubled percent sign prints a literal "%" after 200.
        return String.format("HOLLOW_PURPLE [%s] | Chants: %d | Base Dmg: %.1f | Dist: %.1fm | 200%% Nuke: %b", phase, chants, damage, dist, nuke);
    }

    public static String formatDismantle(String mode, int chants, double damage, double dist, boolean worldCut) {
        return String.format("DISMANTLE [%s] | Chants: %d | Base Dmg: %.1f | Dist: %.1fm | World Cut: %b", mode, chants, damage, dist, worldCut);
    }

    public static String formatCleave(String mode, double damage, double dist) {
        return String.format("CLEAVE [%s] | Base Dmg: %.1f | Dist: %.1fm", mode, damage, dist);
    }

    public static String formatCombo(int comboIndex, String stage, double damage, double dist) {
        return String.format("COMBO %d [%s] | Base Dmg: %.1f | Dist: %.1fm", comboIndex, stage, damage, dist);
    }

    public static String formatFireArrow(String stage, double charge, double damage, double dist) {
        return String.format("FIRE_ARROW [%s] | Charge: %.1f/5.0 | Base Dmg: %.1f | Dist: %.1fm", stage, charge, damage, dist);
    }

    public static String formatDomain(String domainName, String phase, double param, double radius) {
        // The domain name is upper-cased before printing and param is rounded to a whole number.
        return String.format("%s [%s] | Param: %.0f | Radius: %.1fm", domainName.toUpperCase(), phase, param, radius);
    }

    public static String formatReaction(String reactionType, String details) {
        // Plain concatenation, so a null argument shows as the text "null" instead of throwing.
        return reactionType + " | " + details;
    }

    public static String formatArmoury(String weaponName, String reason) {
        return "Equipped " + weaponName + " | Reason: " + reason;
    }

    public static String formatDeathReport(BaseNeuralEntity entity, DamageSource source, String timestamp) {
        // Lifetime is the current game time minus getSpawnGameTime, clamped at zero so a spawn
        // time ahead of the clock never gives a negative duration; 1200 ticks become 60.0 seconds.
        long lifeTicks = Math.max(0L, entity.m_9236_().m_46467_() - entity.getSpawnGameTime());
        double lifeSeconds = lifeTicks / 20.0;
        
        // With a null source the cause reads "unknown" and both entities stay null, which leaves
        // the killer as "None / Environment".
        String sourceMsgId = (source != null) ? source.m_269415_().f_268677_() : "unknown";
        Entity directEntity = (source != null) ? source.m_7640_() : null;
        Entity killerEntity = (source != null) ? source.m_7639_() : null;
        
        String killerName = "None / Environment";
        // The m_7639_ entity takes precedence over the m_7640_ one, and only the former gets its
        // type name appended in brackets, giving a form like "Name [Type]".
        if (killerEntity != null) {
            killerName = killerEntity.m_7755_().getString() + " [" + killerEntity.m_6095_().m_20676_().getString() + "]";
        } else if (directEntity != null) {
            killerName = directEntity.m_7755_().getString();
        }
        
        // The current action and stance must be non-null since name() and getDisplayName() are
        // called on them below.
        NeuralCombatAction lastAction = entity.getCurrentCombatAction();
        CognitiveStance finalStance = entity.getMetacognition().getCurrentStance();
        EntityTelemetry telemetry = entity.getTelemetry();
        
        // The header time is the caller's timestamp argument while "Defeated At" uses
        // LocalDateTime.now() at format time; %,d groups digits, so 12000 ticks prints as
        // "12,000".
        return String.format("[%s] [%s [ID:%d]] [DEATH] FATAL BLOW RECEIVED!\n" +
                "================================================================================\n" +
                " MOB DEFEATED / SESSION POST-MORTEM REPORT\n" +
                " Entity: %s [ID:%d]\n" +
                " Death Cause: %s (Killer: %s)\n" +
                " Final Posture: %s | Final Metacognitive Stance: %s\n" +
                " Survival Duration: %.1fs (%,d ticks)\n" +
                " PPO Updates: %,d | Entropy: %.2f | Value Loss: %.4f\n" +
                " Defeated At: %s\n" +
                "================================================================================",
                timestamp, entity.m_7755_().getString(), entity.m_19879_(),
                entity.m_7755_().getString(), entity.m_19879_(),
                sourceMsgId, killerName,
                lastAction.name(), finalStance.getDisplayName(),
                lifeSeconds, lifeTicks,
                telemetry.trainingSteps(), telemetry.entropy(), telemetry.valueLoss(),
                LocalDateTime.now());
    }
}
