/*
 * Reward evaluator that claims only NeuralGojunaEntity instances. For every technique landing it
 * returns 0.0, whatever the target, the health values or the combatant flag.
 */
package net.velvaro.misc.ai.reward;

import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.reward.MobRewardEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

public class GojunaRewardEvaluator implements MobRewardEvaluator {

    @Override
    public boolean handles(BaseNeuralEntity entity) {
        return entity instanceof NeuralGojunaEntity;
    }

    @Override
    public float getTechniqueLandingReward(BaseNeuralEntity entity, LivingEntity target, float previousTargetHealth, float currentTargetHealth, boolean wasTargetValidCombatant) {
        return 0.0F;
    }
}
