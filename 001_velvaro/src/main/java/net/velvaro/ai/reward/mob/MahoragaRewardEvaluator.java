/*
 * Scores NeuralMahoragaEntity mobs in two ways: a potential built from the adaptation snapshot
 * against the target plus terms that depend on a living owner, and a technique-landing reward
 * keyed on the skill number. Adaptation terms apply only while the snapshot reports the wheel
 * equipped; the owner terms need an owner resolved from the OWNER_UUID tag. Both methods start at
 * zero and add or subtract independent terms.
 */
package net.velvaro.ai.reward.mob;

import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.reward.MobRewardEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;

public class MahoragaRewardEvaluator implements MobRewardEvaluator {
    @Override
    public boolean handles(BaseNeuralEntity entity) {
        return entity instanceof NeuralMahoragaEntity;
    }

    @Override
    public float getMobSpecificPotential(BaseNeuralEntity entity, LivingEntity target, float distance,
                                          boolean targetHasInfinity, boolean targetInBurnout, boolean targetDomainActive,
                                          CognitiveStance stance) {
        float dpsMetrics = 0f;

        // Adaptation status bonuses
        if (entity instanceof NeuralMahoragaEntity mahoraga) {
            // The snapshot is taken once and read for each adaptation term below;
            // isAdaptedToDomain is a separate tracker call used only as a fallback in the domain
            // check.
            MahoragaAdaptationTracker.AdaptationSnapshot snap = MahoragaAdaptationTracker.getSnapshot(mahoraga, target);
            // Without the wheel no adaptation bonus applies. Example: targetProgress 0.5 and
            // targetStage 5 give 1.75 + 1.0 = 2.75 before the flag bonuses.
            if (snap.wheelEquipped()) {
                // Adaptation progress against the target
                dpsMetrics += (snap.targetProgress() * 3.5f);
                // Adaptation stage
                dpsMetrics += (snap.targetStage() / 10.0f) * 2.0f;

                if (snap.isWorldSlashReady()) {
                    dpsMetrics += 3.5f;
                }

                if (targetHasInfinity && snap.isInfinityAdapted()) {
                    dpsMetrics += 1.5f;
                }

                // Any one of the three adaptation checks is enough, and it pays only while the
                // target's domain is active; the || short-circuits, so the tracker call runs only
                // when both snapshot flags are false.
                if (targetDomainActive && (snap.isInitialAdapted() || snap.isDomainAdapted() || MahoragaAdaptationTracker.isAdaptedToDomain(mahoraga, target))) {
                    dpsMetrics += 2.5f;
                }
            }
        }

        // Resolve the living owner, if any
        LivingEntity activeOwner = null;
        // Owner lookup requires the tag, a non-empty string and a level; otherwise activeOwner
        // stays null and the engagement and distance terms below are skipped entirely.
        if (entity.getPersistentData().m_128441_("OWNER_UUID")) {
            String uuid = entity.getPersistentData().m_128461_("OWNER_UUID");
            if (!uuid.isEmpty() && entity.m_9236_() != null) {
                Entity owner = GetEntityFromUUIDProcedure.execute(entity.m_9236_(), uuid);
                if (owner instanceof LivingEntity livingOwner && livingOwner.m_6084_()) {
                    activeOwner = livingOwner;
                }
            }
        }

        // The distance penalty grows linearly with no cap: distance 16 costs 1.25 and 32 costs
        // 2.5, so with an owner the score can go negative.
        if (activeOwner != null) {
            // Bonus when the target is attacking this entity
            if (target instanceof Mob mobTarget && mobTarget.m_5448_() == entity) {
                dpsMetrics += 1.5f;
            }

            // Penalty growing with distance
            dpsMetrics -= (distance / 32.0f) * 2.5f;
        }

        return dpsMetrics;
    }

    @Override
    public float getTechniqueLandingReward(BaseNeuralEntity entity, LivingEntity target, float prevHp, float newHp, boolean wasCombatant) {
        // No reward without a target or when wasCombatant is false; every skill branch also needs
        // healDiff above 0, so a miss returns 0.
        if (target == null || !wasCombatant) return 0f;
        float reward = 0f;
        double skill = entity.getPersistentData().m_128459_("skill");
        // healDiff clamps healing to 0; e.g. prevHp 30 and newHp 25 give 5, which only gates the
        // branches and does not scale the amount.
        float healDiff = Math.max(0f, prevHp - newHp);

        // Reward depends on the active skill id and whether damage landed
        if (skill == 1619.0 && healDiff > 0) {
            reward += 3.5f;
        } else if (skill == 1615.0 && healDiff > 0) {
            reward += 1.5f;
        } else if (skill == 1607.0 && healDiff > 0) {
            reward += 1.2f;
        } else if (skill == 1608.0 && healDiff > 0) {
            reward += 1.0f;
        } else if (skill == 1609.0 && healDiff > 0) {
            reward += 0.8f;
        } else if (skill == 1601.0 && healDiff > 0) {
            reward += 0.8f;
        }
        return reward;
    }
}
