/*
 * Reads two of an entity's own effects into 0..1 ratios used by observeState, a cooldown ratio and
 * a burnout ratio; a null entity reads 0.
 */
package net.velvaro.ai.state;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class NeuralLogicEvaluator 
{
    public static float getGlobalCooldownRatio(LivingEntity entity) 
    {
        if (entity == null) 
        {
            return 0.0f;
        }

        // COOLDOWN_TIME duration over 200 ticks takes precedence (100 gives 0.5); without it, an
        // active CURSED_TECHNIQUE effect counts as fully busy.
        MobEffectInstance cd = entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
        
        if (cd != null) {
            return Math.min(1.0f, cd.m_19557_() / 200.0f);
        }

        MobEffectInstance ct = entity.m_21124_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
        
        if (ct != null) {
            return 1.0f;
        }

        return 0.0f;
    }

 
    public static float getBurnoutRatio(LivingEntity entity) 
    {
        if (entity == null) {
            return 0.0f;
        }
        
        // UNSTABLE duration over 1200 ticks, capped at 1; absent reads 0.
        MobEffectInstance unstable = entity.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get());
        if (unstable != null) {
            return Math.min(1.0f, unstable.m_19557_() / 1200.0f);
        }
        
        return 0.0f;
    }
}
