/*
 * Gives NeuralSukunaEntity and NeuralSukunaFushiguroEntity mobs a technique-landing reward from
 * the skill number in persistent data, mostly gated on the target having lost health; skill pairs
 * 105/1005 and 107/1007 share an amount.
 */
package net.velvaro.ai.reward.mob;

import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.reward.MobRewardEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

public class SukunaRewardEvaluator implements MobRewardEvaluator {
    @Override
    public boolean handles(BaseNeuralEntity entity) {
        return entity instanceof NeuralSukunaEntity || entity instanceof NeuralSukunaFushiguroEntity;
    }

    @Override
    public float getTechniqueLandingReward(BaseNeuralEntity entity, LivingEntity target, float prevHp, float newHp, boolean wasCombatant) {
        // No target or a non-combatant step yields 0.
        if (target == null || !wasCombatant) return 0f;
        float reward = 0f;
        double skill = entity.getPersistentData().m_128459_("skill");
        float healDiff = Math.max(0f, prevHp - newHp);

        // Reward depends on the active skill id and whether damage landed
        if ((skill == 105.0 || skill == 1005.0) && healDiff > 0) {
            reward += 0.8f;
        } else if (skill == 106.0 && healDiff > 0) {
            reward += 1.2f;
        } else if ((skill == 107.0 || skill == 1007.0) && healDiff > 0) {
            reward += 2.0f;
        } else if (skill == 120.0) {
            // Skill 120 pays without any health loss.
            reward += 1.5f;
        } else if (skill >= 111.0 && skill <= 113.0 && healDiff > 0) {
            // The range covers 111 to 113 inclusive, including fractional values between them,
            // because the skill is read as a double.
            reward += 1.0f;
        }

        return reward;
    }
}
