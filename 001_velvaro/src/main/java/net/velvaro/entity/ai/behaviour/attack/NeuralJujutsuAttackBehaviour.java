/*
 * Decides when a neural mob performs a jujutsu move and, when it does, runs one selection pass: it
 * clears the trigger flags, ends an active reverse cursed technique channel, asks
 * NeuralAttackStrategy for a move and its timing, then writes the "skill" id and cooldown into
 * persistent data and applies the cursed technique and combat cooldown effects. The start gate and
 * start share state only through persistent-data keys ("skill", "TriggerJujutsuAttack",
 * "ForceDomainInterrupt", "PRESS_M", "cnt_x"). Because shouldKeepRunning returns false, each
 * activation runs start once.
 */
package net.velvaro.entity.ai.behaviour.attack;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.api.PermissionsAPI;
import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyDomainAmplificationOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Executes the actual Jujutsu attack processes when the Brain triggers "TriggerJujutsuAttack".
 */
@SuppressWarnings("null")
public class NeuralJujutsuAttackBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {
    
    /**
     * No timeout is set; the run length comes from shouldKeepRunning alone.
     */
    public NeuralJujutsuAttackBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // No memory requirement, so the brain never blocks this behaviour on memories; start
        // fetches and checks the target itself.
        return List.of();
    }

    @Override
    protected boolean m_6114_(ServerLevel world, E entity) {
        if (entity == null || !entity.m_6084_())
            return false;

        // A non-zero "skill" means a move is already running; start writes 4199 + move id there,
        // so this blocks a second move until "skill" is back to 0.
        if (entity.getPersistentData().m_128459_("skill") != 0.0)
            return false;

        // Skip while a cursed technique is already active.
        if (AIUtils.hasEffect(entity, JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()))
            return false;

        // A channel counts as active if either the PRESS_M flag or the reverse cursed technique
        // effect is present.
        boolean isChannelingRCT = entity.getPersistentData().m_128471_("PRESS_M") ||
                entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
        if (isChannelingRCT) {
            // Example: with m_21233_ at 40 the threshold is 14, so an m_21223_ of 13 keeps the
            // channel running unless ForceDomainInterrupt is set.
            boolean lowHealth = entity.m_21223_() < entity.m_21233_() * 0.35F;
            boolean forcedInterrupt = entity.getPersistentData().m_128471_("ForceDomainInterrupt");
            if (lowHealth && !forcedInterrupt) {
                return false;
            }
        }

        // An explicit trigger takes precedence over the per-type fallback below.
        if (entity.getPersistentData().m_128471_("TriggerJujutsuAttack")) {
            return true;
        }

        // Without a trigger, only NeuralTojiEntity starts on its own, once "cnt_x" exceeds 10;
        // every other type needs the trigger.
        if (entity instanceof NeuralTojiEntity) {
            return entity.getPersistentData().m_128459_("cnt_x") > 10;
        }

        return false;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return false; // One-shot logic.
    }

    @Override
    protected void start(E entity) {
        if (entity == null || !entity.m_6084_())
            return;

        LivingEntity mobTarget = BrainUtils.getTargetOfEntity(entity);
        // Both flags are cleared before returning; otherwise the gate would keep returning true on
        // the stale trigger.
        if (mobTarget == null || !mobTarget.m_6084_()) {
            entity.getPersistentData().m_128379_("TriggerJujutsuAttack", false);
            entity.getPersistentData().m_128379_("ForceDomainInterrupt", false);
            return;
        }

        // Interrupt continuous channelings like RCT if physical combat is required
        if (entity.getPersistentData().m_128471_("PRESS_M")) {
            // The counter is zeroed and the key-released procedure run before PRESS_M is cleared,
            // so the channel ends through the same procedure as a key release.
            entity.getPersistentData().m_128347_("cnt_reverse", 0);
            KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
            entity.getPersistentData().m_128379_("PRESS_M", false);
        }

        entity.lookAtSecurely(mobTarget);
        // The interrupt flag is copied to a local before both flags are cleared, so this pass
        // still uses it while the next gate check sees false.
        boolean forceDomainInterrupt = entity.getPersistentData().m_128471_("ForceDomainInterrupt");
        entity.getPersistentData().m_128379_("TriggerJujutsuAttack", false);
        entity.getPersistentData().m_128379_("ForceDomainInterrupt", false);
        ServerLevel serverLevel = (ServerLevel) entity.m_9236_();

        // Evaluate combat cooltimes from the combat cooldown effect.
        boolean cooltimeCombat = entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
        int amplifier = 0;
        if (cooltimeCombat) {
            MobEffectInstance effectInstance = entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
            if (effectInstance != null) {
                amplifier = effectInstance.m_19564_();
            }
        }

        boolean cooltimeDefault = amplifier > 0;

        // Only a cooldown with amplifier above 0 stops the pass; amplifier 0 still lets a move be
        // chosen, with cooltimeCombat passed as true. Because amplifier 1 is applied below only
        // when cooltimeParam is positive, only such moves block the following passes for their
        // cooldown.
        if (cooltimeCombat && cooltimeDefault) {
            return;
        }

        // Ensure no action triggers dynamically if techniques or delays are actively
        // running
        if (!entity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()) &&
                entity.getPersistentData().m_128459_("skill") == 0) {

            // The range is computed first because both the frontal-danger check and the move
            // selection take it.
            double combatRange = NeuralAttackStrategy.computeCombatRange(entity);
            boolean isFrontalDanger = NeuralAttackStrategy.isFrontalDangerPresent(serverLevel, entity, combatRange);
            double targetDistance = NeuralAttackStrategy.getTargetDistance(entity);

            int chosenMove = NeuralAttackStrategy.selectCombatMove(
                    serverLevel, entity, targetDistance, combatRange, isFrontalDanger,
                    cooltimeCombat, cooltimeDefault, forceDomainInterrupt);

            // A result of 0 or less means no move; only the cnt_x clamp in the else branch runs.
            if (chosenMove > 0) {
                entity.onPrepareMoveAttack(chosenMove, mobTarget);

                // Finalize skill selection
                entity.getPersistentData().m_128347_("cnt_x",
                        Math.max(entity.getPersistentData().m_128459_("cnt_x"), 0));

                // getMoveTiming returns a pair: index 0 is the base cooldown in ticks, index 1 the
                // cooltime parameter.
                double[] moveTiming = NeuralAttackStrategy.getMoveTiming(chosenMove);
                double baseCooldownTicks = moveTiming[0];
                double cooltimeParam = moveTiming[1];

                // Calculate the final cooldown duration
                int finalCooldownTicks = NeuralAttackStrategy.calculateCombatCooldown(entity, baseCooldownTicks, cooltimeParam);

                int combatCooltimeAmplifier = cooltimeParam > 0 ? 1 : 0;
                entity.getPersistentData().m_128347_("COOLDOWN_TICKS", finalCooldownTicks);
                ResetCounterProcedure.execute(entity);
                // The stored id is 4199 + move, e.g. move 1 gives 4200; any non-zero value also
                // stops both weapon behaviours, whose gates require "skill" to be 0.
                entity.getPersistentData().m_128347_("skill", 4199.0 + chosenMove);

                if (!serverLevel.m_5776_()) {
                    // The cursed technique effect gets Integer.MAX_VALUE duration, so it does not
                    // lapse on a timer; the gate at the top stays closed while it is present.
                    entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
                            Integer.MAX_VALUE, 0, false, false));
                    entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(),
                            finalCooldownTicks, combatCooltimeAmplifier, false, false));
                }

                // Telemetry
                String moveName = switch (chosenMove) {
                    case 1 -> "WEAK_PUNCH";
                    case 2 -> "STRONG_PUNCH";
                    case 3 -> "BARRAGE_PUNCH";
                    case 4 -> "JUMP_ATTACK";
                    case 5 -> "RUN_ATTACK";
                    case 6 -> "OVERHEAD_ATTACK";
                    case 7 -> "SPEED_ATTACK";
                    // Ids above 7 are logged by number, e.g. 9 becomes "MOVE_9".
                    default -> "MOVE_" + chosenMove;
                };
                NeuralAILogger.logAttack(entity, moveName, chosenMove, 4199.0 + chosenMove,
                        targetDistance, finalCooldownTicks, forceDomainInterrupt);

                // Domain Break Completion Pass
                boolean canUseDomain = PermissionsAPI.canUseDomainAmplification(entity) ||
                        entity.m_6095_().m_204039_(TagKey.m_203882_(
                                Registries.f_256939_,
                                new ResourceLocation("jujutsucraft",
                                        "can_use_domain_amplification")));

                if (canUseDomain) {
                    // Domain amplification is used only against a target with the infinity effect;
                    // any current DOMAIN_AMPLIFICATION effect is removed before the key-pressed
                    // procedure runs.
                    if (mobTarget.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) {
                        entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
                        KeyDomainAmplificationOnKeyPressedProcedure.execute(entity);
                    }
                }
            } else {
                // With no move chosen, cnt_x is still clamped so it never stays negative.
                entity.getPersistentData().m_128347_("cnt_x",
                        Math.max(entity.getPersistentData().m_128459_("cnt_x"), 0));
            }
        }
    }

}
