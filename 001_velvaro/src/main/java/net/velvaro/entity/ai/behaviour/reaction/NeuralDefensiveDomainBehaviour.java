package net.velvaro.entity.ai.behaviour.reaction;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Set;

import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Neural Defensive Domain Behaviour
 * ──────────────────────────────────
 * Reacts to an enemy domain that is selected, being cast or already open while
 * we stand inside its radius:
 * - mobs with a domain of their own (and able to cast it) request a clash via "flag_domain",
 *   consumed by LogicConfilmDomainProcedure in their brain;
 * - otherwise an anti-domain effect is raised: Falling Blossom Emotion (or Hollow Wicker Basket
 *   users) once the sure-hit is live, Simple Domain for its users, else Domain Amplification.
 *
 * Skipped for Toji (no cursed energy) and for a Mahoraga adapted to that domain.
 * One-shot, at most once a second.
 */
public class NeuralDefensiveDomainBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    // Mobs granted these abilities in setupEntityStats, by brain key (002's Gojuna included)
    private static final Set<String> DOMAIN_USERS = Set.of(
            "neural_gojo", "neural_sukuna", "neural_sukuna_fushiguro", "neural_yuta", "neural_gojuna");
    /**
     * Checked after FALLING_BLOSSOM_USERS, so those keys get Simple Domain only while the target
     * lacks the DOMAIN_EXPANSION effect.
     */
    private static final Set<String> SIMPLE_DOMAIN_USERS = Set.of(
            "neural_gojo", "neural_yuji", "neural_todo", "neural_yuta", "neural_sukuna", "neural_sukuna_fushiguro", "neural_gojuna");
    private static final Set<String> FALLING_BLOSSOM_USERS = Set.of(
            "neural_gojo", "neural_sukuna_fushiguro", "neural_gojuna");

    /**
     * Ticks between reactions; 20 ticks is one second.
     */
    private static final int REACTION_INTERVAL = 20;

    /**
     * Per-instance game time. It is set in start, so both the clash and the anti-domain path wait.
     */
    private long nextReactionTime = 0L;

    public NeuralDefensiveDomainBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // No memory requirement. The target is read and null-checked directly.
        return List.of();
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (entity instanceof NeuralTojiEntity) return false;
        if (AIUtils.getDouble(entity, "skill") != 0) return false;
        if (level.m_46467_() < this.nextReactionTime) return false;
        // Our own open domain is already clashing
        if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) return false;

        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null || !target.m_6084_()) return false;
        if (entity instanceof NeuralMahoragaEntity && CombatStateObserver.isAdaptedToDomain(entity, target)) return false;

        boolean enemyDomain = CombatStateObserver.isTargetSelectingDomain(target)
                || NeuralReactionStrategy.isTargetCastingDomain(target)
                || CombatStateObserver.isTargetDomainActive(target);
        if (!enemyDomain) return false;

        // Only while inside the enemy domain's radius
        if (entity.m_20182_().m_82554_(CombatStateObserver.getDomainCenter(target)) > CombatStateObserver.getDomainRadius(target))
            return false;

        // Fires when a clash can be requested, or when no anti-domain effect is up yet. A mob
        // already holding one and unable to clash is skipped, so the effect is not refreshed every
        // second.
        return canRequestClash(entity) || !hasAntiDomain(entity);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return false; // One-shot reaction
    }

    @Override
    protected void start(E entity) {
        this.nextReactionTime = entity.m_9236_().m_46467_() + REACTION_INTERVAL;
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        String domainName = CombatStateObserver.getDomainName(CombatStateObserver.getTargetActiveDomainId(target));

        if (canRequestClash(entity)) {
            // While flag_domain stays true, canRequestClash is false and later reactions fall
            // through to an anti-domain effect.
            entity.getPersistentData().m_128379_("flag_domain", true);
            NeuralAILogger.logReaction(entity, "DOMAIN_CLASH",
                    "Inside enemy domain (" + domainName + "). Requesting a counter domain for the clash.");
            return;
        }

        // The amplifier is 0 when the mob has no Strength effect.
        int strengthAmp = entity.m_21023_(MobEffects.f_19600_) ? entity.m_21124_(MobEffects.f_19600_).m_19564_() : 0;
        String key = entity.getBrainKey();
        MobEffect antiDomain;
        int duration;
        int amplifier = 0;
        if (FALLING_BLOSSOM_USERS.contains(key) && target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            antiDomain = JujutsucraftModMobEffects.FALLING_BLOSSOM_EMOTION.get();
            // With no Strength this gives 100 + 2 * 20 = 140 ticks; with amplifier 1 it gives 160.
            duration = 100 + (strengthAmp + 2) * 20;
        } else if (SIMPLE_DOMAIN_USERS.contains(key)) {
            // Full duration as read by CombatStateEvaluator.getSimpleDomainRatio
            antiDomain = JujutsucraftModMobEffects.SIMPLE_DOMAIN.get();
            duration = 100 + (strengthAmp + 2) * 20;
        } else {
            antiDomain = JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get();
            // Lasts exactly one REACTION_INTERVAL. Once it expires, hasAntiDomain is false and the
            // effect can be raised again. Only this branch passes the Strength amplifier on.
            duration = 20;
            amplifier = strengthAmp;
        }

        entity.m_7292_(new MobEffectInstance(antiDomain, duration, amplifier, false, false));
        NeuralAILogger.logReaction(entity, "ANTI_DOMAIN",
                "Inside enemy domain (" + domainName + "). Raised " + antiDomain.m_19482_().getString() + " for " + duration + " ticks.");
    }

    private static boolean canRequestClash(BaseNeuralEntity entity) {
        return DOMAIN_USERS.contains(entity.getBrainKey())
                && !entity.getPersistentData().m_128471_("flag_domain")
                && !entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())
                && !entity.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
    }

    private static boolean hasAntiDomain(BaseNeuralEntity entity) {
        return entity.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())
                || entity.m_21023_(JujutsucraftModMobEffects.FALLING_BLOSSOM_EMOTION.get())
                || entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
    }
}
