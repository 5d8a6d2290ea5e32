/*
 * Scores extra potential for NeuralAgitoEntity mobs from two optional terms added to zero: the
 * health fraction of a living owner looked up through the OWNER_UUID tag, and a flat bonus when
 * the target mob has this entity as its m_5448_. With no owner and an unengaged target the result
 * is 0.
 */
package net.velvaro.ai.reward.mob;

import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.reward.MobRewardEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralAgitoEntity;

public class AgitoRewardEvaluator implements MobRewardEvaluator {
    @Override
    public boolean handles(BaseNeuralEntity entity) {
        return entity instanceof NeuralAgitoEntity;
    }

    @Override
    public float getMobSpecificPotential(BaseNeuralEntity entity, LivingEntity target, float distance,
                                          boolean targetHasInfinity, boolean targetInBurnout, boolean targetDomainActive,
                                          CognitiveStance stance) {
        float dpsMetrics = 0f;

        // Resolve the living owner, if any
        LivingEntity activeOwner = null;
        // The lookup runs only when the tag exists, the stored string is non-empty and the level
        // is present; a missing or non-living owner, or one failing m_6084_, leaves activeOwner
        // null and skips the health term.
        if (entity.getPersistentData().m_128441_("OWNER_UUID")) {
            String uuid = entity.getPersistentData().m_128461_("OWNER_UUID");
            if (!uuid.isEmpty() && entity.m_9236_() != null) {
                Entity owner = GetEntityFromUUIDProcedure.execute(entity.m_9236_(), uuid);
                if (owner instanceof LivingEntity livingOwner && livingOwner.m_6084_()) {
                    activeOwner = livingOwner;
                }
            }
        }

        // Example: m_21223_ 10 over m_21233_ 20 gives 0.5 × 2.5 = 1.25; the 1.0 floor on the
        // divisor keeps a zero value from dividing by zero.
        if (activeOwner != null) {
            // Bonus scaled by the owner's health fraction
            dpsMetrics += (activeOwner.m_21223_() / Math.max(1.0f, activeOwner.m_21233_())) * 2.5f;
        }

        // Bonus when the target is attacking this entity
        if (target instanceof Mob mobTarget && mobTarget.m_5448_() == entity) {
            dpsMetrics += 1.2f;
        }

        return dpsMetrics;
    }
}
