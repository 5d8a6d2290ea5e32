/*
 * Scores mobs that are NeuralTojiEntity or whose type carries the forge no_curse_power tag,
 * rewarding standing outside the target's active domain and penalising standing inside it. The
 * domain center and radius come from CombatStateObserver, and only the X and Z axes are compared,
 * so height is ignored.
 */
package net.velvaro.ai.reward.mob;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.reward.MobRewardEvaluator;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;

public class TojiRewardEvaluator implements MobRewardEvaluator {
    @Override
    public boolean handles(BaseNeuralEntity entity) {
        // The tag check lets any tagged entity type share this evaluator, not just the one
        // subclass; the TagKey and ResourceLocation are built anew on each call.
        return entity instanceof NeuralTojiEntity ||
                entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "no_curse_power")));
    }

    @Override
    public float getMobSpecificPotential(BaseNeuralEntity entity, LivingEntity target, float distance,
                                          boolean targetHasInfinity, boolean targetInBurnout, boolean targetDomainActive,
                                          CognitiveStance stance) {
        float dpsMetrics = 0f;

        // Horizontal position relative to the target's active domain
        if (targetDomainActive) {
            Vec3 domainCenter = CombatStateObserver.getDomainCenter(target);
            double rad = CombatStateObserver.getDomainRadius(target);
            // Example: entity at X 10, Z 0 with the center at X 4, Z 8 gives sqrt(36 + 64) = 10.
            double distToCenter = Math.sqrt(
                    Math.pow(entity.m_20185_() - domainCenter.f_82479_, 2) +
                    Math.pow(entity.m_20189_() - domainCenter.f_82481_, 2)
            );
            // The boundary counts as outside: a radius of 10 and distance 10 give +1.0, while 9.9
            // gives -1.2.
            boolean isOutsideDomain = distToCenter >= rad;

            if (isOutsideDomain) {
                dpsMetrics += 1.0f; // Outside the domain
            } else {
                dpsMetrics -= 1.2f; // Inside the domain
            }
        }

        return dpsMetrics;
    }
}
