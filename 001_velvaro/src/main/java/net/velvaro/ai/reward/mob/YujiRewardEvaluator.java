/*
 * Rewards NeuralItadoriYujiShinjukuEntity mobs for landed techniques, keyed on the skill number in
 * persistent data: 2108, 2105 and 2106 pay only if the target lost health, while 2118 pays
 * regardless.
 */
package net.velvaro.ai.reward.mob;

import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.reward.MobRewardEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;

public class YujiRewardEvaluator implements MobRewardEvaluator {
    @Override
    public boolean handles(BaseNeuralEntity entity) {
        return entity instanceof NeuralItadoriYujiShinjukuEntity;
    }

    @Override
    public float getTechniqueLandingReward(BaseNeuralEntity entity, LivingEntity target, float prevHp, float newHp, boolean wasCombatant) {
        // No target or a non-combatant step yields 0.
        if (target == null || !wasCombatant) return 0f;
        float reward = 0f;
        double skill = entity.getPersistentData().m_128459_("skill");
        // healDiff clamps gains to 0, so a healed target counts as no hit.
        float healDiff = Math.max(0f, prevHp - newHp);

        // Reward depends on the active skill id and whether damage landed
        if (skill == 2108.0 && healDiff > 0) {
            reward += 1.5f;
        } else if (skill == 2105.0 && healDiff > 0) {
            reward += 1.0f;
        } else if (skill == 2106.0 && healDiff > 0) {
            reward += 1.0f;
        } else if (skill == 2118.0) {
            reward += 0.8f;
        }
        return reward;
    }
}
