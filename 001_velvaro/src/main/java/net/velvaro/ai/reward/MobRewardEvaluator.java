package net.velvaro.ai.reward;

import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.entity.mob.BaseNeuralEntity;

/**
 * Per-mob reward hooks. Every registered evaluator whose handles() is true contributes, so several
 * may apply to one entity.
 */
public interface MobRewardEvaluator {
    
    /**
     * Determines if this evaluator applies to the given entity.
     */
    boolean handles(BaseNeuralEntity entity);

    /**
     * Extra reward for this mob's own techniques; zero by default.
     */
    default float getTechniqueLandingReward(BaseNeuralEntity entity, LivingEntity target, 
                                           float previousTargetHealth, float currentTargetHealth, 
                                           boolean wasTargetValidCombatant) {
        // Default 0, so only the hook a mob needs must be overridden.
        return 0.0f;
    }

    /**
     * Mob-specific contribution to the state potential used for reward shaping; zero by default.
     */
    default float getMobSpecificPotential(BaseNeuralEntity entity, LivingEntity target, 
                                         float distance, boolean targetHasInfinity, 
                                         boolean targetInBurnout, boolean targetDomainActive, 
                                         CognitiveStance stance) {
        // Default 0. This value feeds Phi, so it should depend only on the state passed in.
        return 0.0f;
    }
}
