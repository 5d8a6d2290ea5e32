/*
 * Rewards NeuralOkkotsuYutaCullingGameEntity and NeuralRika2Entity mobs for landed techniques, and
 * unlike the fixed-amount evaluators most branches scale with the health removed. The skill number
 * from persistent data picks one branch; the STUN and f_19597_ effects on the target can also
 * qualify a hit.
 */
package net.velvaro.ai.reward.mob;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.reward.MobRewardEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;

public class YutaRewardEvaluator implements MobRewardEvaluator {
    @Override
    public boolean handles(BaseNeuralEntity entity) {
        return entity instanceof NeuralOkkotsuYutaCullingGameEntity || entity instanceof NeuralRika2Entity;
    }

    @Override
    public float getTechniqueLandingReward(BaseNeuralEntity entity, LivingEntity target, float prevHp, float newHp, boolean wasCombatant) {
        if (target == null || !wasCombatant) return 0f;
        float reward = 0f;
        double skill = entity.getPersistentData().m_128459_("skill");
        // Example: skill 507 with prevHp 20 and newHp 19.5 gives healDiff 0.5 and a reward of 2.0
        // + 0.5 × 10 = 7.0.
        float healDiff = Math.max(0f, prevHp - newHp);

        // Reward depends on the active skill id and the damage landed
        if (skill == 515.0 && healDiff > 0) {
            reward += 3.5f + healDiff * 15.0f;
        } else if (skill == 520.0) {
            // Skill 520 pays 2.0 with or without damage.
            reward += 2.0f;
        } else if (skill == 507.0 && healDiff > 0) {
            reward += 2.0f + healDiff * 10.0f;
        } else if (skill == 506.0 && healDiff > 0) {
            reward += 1.5f + healDiff * 8.0f;
        } else if ((skill == 505.0 || (skill >= 305.0 && skill <= 309.0)) && (healDiff > 0 || skill == 308.0 || target.m_21023_(JujutsucraftModMobEffects.STUN.get()) || target.m_21023_(MobEffects.f_19597_))) {
            reward += 2.5f + healDiff * 12.0f;
            // Extra bonus when the target is stunned or slowed
            if (target.m_21023_(JujutsucraftModMobEffects.STUN.get()) || target.m_21023_(MobEffects.f_19597_)) {
                reward += 1.5f;
            }
        } else if (skill == 504.0 && healDiff > 0) {
            reward += 1.2f + healDiff * 8.0f;
        } else if (skill == 11.0 && healDiff > 0) {
            reward += 1.5f + healDiff * 10.0f;
        } else if (skill == 12.0 && healDiff > 0) {
            reward += 3.0f + healDiff * 12.0f;
        } else if (skill == 13.0 && healDiff > 0) {
            reward += 2.5f + healDiff * 15.0f;
        }
        return reward;
    }
}
