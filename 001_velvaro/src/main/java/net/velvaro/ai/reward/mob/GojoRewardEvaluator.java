/*
 * Gives NeuralGojoSatoruEntity mobs a one-off reward when a technique lands, chosen by the skill
 * number in the entity's persistent data and by how much health the target lost.
 */
package net.velvaro.ai.reward.mob;

import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.reward.MobRewardEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;

public class GojoRewardEvaluator implements MobRewardEvaluator {
    @Override
    public boolean handles(BaseNeuralEntity entity) {
        return entity instanceof NeuralGojoSatoruEntity;
    }

    @Override
    public float getTechniqueLandingReward(BaseNeuralEntity entity, LivingEntity target, float prevHp, float newHp, boolean wasCombatant) {
        // No reward without a target or when wasCombatant is false.
        if (target == null || !wasCombatant) return 0f;
        float reward = 0f;
        double skill = entity.getPersistentData().m_128459_("skill");
        // healDiff is the health lost, clamped at 0 so healing counts as no hit; e.g. prevHp 20
        // and newHp 14 give 6, which only gates the branches and does not scale the amount.
        float healDiff = Math.max(0f, prevHp - newHp);

        // Reward depends on the active skill id and whether damage landed
        if (skill == 215.0 && healDiff > 0) {
            reward += 2.5f;
        } else if (skill == 207.0 && healDiff > 0) {
            reward += 1.5f;
        } else if ((skill == 206.0 || skill == 208.0) && healDiff > 0) {
            reward += 1.0f;
        } else if (skill == 204.0 && healDiff > 0) {
            reward += 1.0f;
        } else if (skill == 220.0) {
            // Unlike the other branches, skill 220 pays even when healDiff is 0; the branches are
            // exclusive, so only one amount is ever added.
            reward += 1.5f;
        }
        return reward;
    }
}
