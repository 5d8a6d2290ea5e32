/*
 * Chooses one of two one-shot reactions in m_6114_ and carries it out in start. A dodge takes
 * priority: when cnt_backstep is at zero or below, the first remembered incoming attack that
 * passes both the trajectory detector and the moving-towards check is stored in threat. Otherwise,
 * an interrupt fires once the interval has passed, the TriggerJujutsuAttack flag is false and the
 * target is charging or exposed. start reads threat to tell the two cases apart, and a dodge then
 * falls through backstep, air jump and sidestep in that order.
 */
package net.velvaro.entity.ai.behaviour.reaction;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.registry.MemoryTypesRegistry;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.detection.ProjectileTrajectoryDetector;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Neural Dodge And Interrupt Behaviour
 * ─────────────────────────────────────
 * Dodge: an incoming attack remembered by the brain (JJC_INCOMING_ATTACKS) that is an enemy
 * projectile or lethal skill entity (ProjectileTrajectoryDetector) and is coming at us
 * (NeuralReactionStrategy.isThreatMovingTowards) → backstep while charges last, else an air
 * jump, else a hard sidestep.
 *
 * Interrupt: the target is charging a technique or exposed (NeuralReactionStrategy
 * .isTargetChargingOrVulnerable) → rush in and fire a jujutsu attack that may break a domain cast.
 *
 * One-shot; the dodge waits on "cnt_backstep", the interrupt on a one-second gap.
 */
public class NeuralDodgeAndInterruptBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    /**
     * In ticks, so at most one interrupt a second at the normal 20 ticks per second.
     */
    private static final int INTERRUPT_INTERVAL = 20;

    /**
     * Handed from m_6114_ to start. It is cleared at each check and again after a dodge, so an old
     * threat never triggers a later start.
     */
    private Entity threat = null;
    /**
     * Game time in ticks before which no new interrupt may fire. It is kept per behaviour
     * instance.
     */
    private long nextInterruptTime = 0L;

    public NeuralDodgeAndInterruptBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // The memory must hold a value before either reaction is checked at all.
        return List.of(
                Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT)
        );
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // While a skill value is set, neither reaction runs.
        if (AIUtils.getDouble(entity, "skill") != 0) return false;

        // Reset before scanning so that a threat from an earlier check is never used.
        this.threat = null;
        // Dodges wait until cnt_backstep is back at or below zero, after each dodge kind sets it
        // to 20, 15 or 10.
        if (AIUtils.getDouble(entity, "cnt_backstep") <= 0) {
            List<Entity> incomingAttacks = BrainUtils.getMemory(entity, MemoryTypesRegistry.JJC_INCOMING_ATTACKS.get());
            if (incomingAttacks != null) {
                for (Entity attack : incomingAttacks) {
                    // The first attack in memory order that passes both checks is chosen, and the
                    // scan stops there.
                    if (ProjectileTrajectoryDetector.execute(entity, attack) && NeuralReactionStrategy.isThreatMovingTowards(attack, entity)) {
                        this.threat = attack;
                        return true;
                    }
                }
            }
        }

        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // While TriggerJujutsuAttack is still true from an earlier interrupt, no new interrupt is
        // started.
        return level.m_46467_() >= this.nextInterruptTime
                && !entity.getPersistentData().m_128471_("TriggerJujutsuAttack")
                && NeuralReactionStrategy.isTargetChargingOrVulnerable(target);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return false; // One-shot reaction
    }

    @Override
    protected void start(E entity) {
        if (this.threat != null) {
            dodge(entity);
            return;
        }

        // Set before acting. An interrupt at game time 1000 blocks the next one until 1020.
        this.nextInterruptTime = entity.m_9236_().m_46467_() + INTERRUPT_INTERVAL;
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        entity.lookAtSecurely(target);
        entity.setCurrentCombatAction(NeuralCombatAction.RUSH);
        // These flags are the only output of an interrupt besides the RUSH action and facing the
        // target.
        entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        entity.getPersistentData().m_128379_("ForceDomainInterrupt", true);
        NeuralAILogger.logReaction(entity, "INTERRUPT",
                String.format("Target is charging or exposed (skill %.0f). Rushing in to interrupt.",
                        AIUtils.getDouble(target, "skill")));
    }

    private void dodge(E entity) {
        final ServerLevel world = (ServerLevel) entity.m_9236_();

        // The backstep cooldown amplifier counts used charges; 5 uses deplete them.
        boolean hasBackstepCharges = !entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get())
                || entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get()).m_19564_() + 1 < 5;
        String threatName = this.threat.m_7755_().getString();

        // A backstep needs a spare charge and the entity's ground check to pass. An amplifier of 3
        // counts 4 used charges (4 < 5), so a backstep is allowed; an amplifier of 4 counts 5 and
        // is not.
        if (hasBackstepCharges && entity.m_20096_()) {
            // Simulate the 'S' input while WhenBackStepProcedure runs
            AIUtils.setBoolean(entity, "PRESS_S", true);
            WhenBackStepProcedure.execute(world, entity);
            AIUtils.setBoolean(entity, "PRESS_S", false);
            // Each dodge kind sets its own wait: 20 after a backstep, 15 after an air jump and 10
            // after a sidestep.
            AIUtils.setDouble(entity, "cnt_backstep", 20.0);
            NeuralAILogger.logReaction(entity, "DODGE_BACKSTEP", "Backstepped away from incoming " + threatName);
        } else if (entity.m_21023_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get())) {
            // Without backstep charges or the ground check, an air jump is used only while the
            // entity has the double-jump effect.
            KeySpaceOnKeyPressedProcedure.execute(world, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
            AIUtils.setDouble(entity, "cnt_backstep", 15.0);
            NeuralAILogger.logReaction(entity, "DODGE_AIR_JUMP", "Jumped over incoming " + threatName);
        } else {
            Vec3 sidestep = NeuralReactionStrategy.computeSidestepVelocity(entity, 1.2);
            // The sidestep is added to the current motion rather than replacing it, so existing
            // momentum carries through.
            entity.m_20256_(entity.m_20184_().m_82549_(sidestep));
            AIUtils.setDouble(entity, "cnt_backstep", 10.0);
            NeuralAILogger.logReaction(entity, "DODGE_SIDESTEP", "Sidestepped incoming " + threatName);
        }
        // Cleared so that the next m_6114_ has to find a threat again.
        this.threat = null;
    }
}
