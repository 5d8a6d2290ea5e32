/*
 * Picks a new combat target for a neural mob and applies it in one step. The start check walks a
 * fixed priority ladder: the owner's attacker, then the owner's own target when idle, then synergy
 * peels and shared targets, then dwell guards that hold the current target, then Mahoraga-type
 * threats, recent attackers and a periodic healer hunt. The first rule that fires stores its pick
 * in newTarget and returns true. start then writes that pick to both the brain's target memory and
 * the mob's target, stamps lastSwapGameTime for the guards, and clears the pending state. Because
 * shouldKeepRunning is false, each switch is a single-tick action.
 */
package net.velvaro.entity.ai.behaviour.target;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Optional;

import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.player.Player;
import net.registry.MobEffectsRegistry;
import net.velvaro.ai.synergy.CombatSynergyGroup;
import net.velvaro.ai.synergy.CombatSynergyManager;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class NeuralTargetSwitchingBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    /**
     * Pick made by the start check and consumed by start, which clears it; null means there is
     * nothing to apply.
     */
    private LivingEntity newTarget = null;
    /**
     * Counts evaluations that reach the attacker checks; at 20 the healer hunt runs and the count
     * resets to zero.
     */
    private int scanInterval = 0;
    /**
     * Set only when the healer hunt chose newTarget, so start can add the rush; reset after each
     * applied switch.
     */
    private boolean isRushHealer = false;
    /**
     * Game time of the last applied switch. Zero means unset and is replaced by the current time
     * on the first check, so the dwell guards count from then rather than from tick 0.
     */
    private long lastSwapGameTime = 0;
    private static final int MIN_SWAP_DWELL_TICKS = 160; // minimum ticks (8 seconds) between target swaps

    public NeuralTargetSwitchingBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // Both memories only need to be registered, not present, so reads of them below can yield
        // null and are checked.
        return List.of(
                Pair.of(MemoryModuleType.f_26382_, MemoryStatus.REGISTERED),
                Pair.of(MemoryModuleType.f_148205_, MemoryStatus.REGISTERED)
        );
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Don't switch targets while a skill is in progress
        if (AIUtils.getDouble(entity, "skill") != 0.0) return false;

        LivingEntity currentTarget = BrainUtils.getTargetOfEntity(entity);

        // A target that no longer passes the combat check is dropped from memory and from the mob
        // before any rule runs, so later rules treat the mob as having no target.
        if (currentTarget != null && !BaseNeuralEntity.isValidCombatTarget(entity, currentTarget)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            entity.m_6710_(null);
            currentTarget = null;
        }

        long gameTime = level.m_46467_();
        if (lastSwapGameTime == 0) {
            lastSwapGameTime = gameTime;
        }

        LivingEntity ownerEntity = null;
        // The owner counts only if the stored UUID resolves to a living, unremoved entity;
        // otherwise owner defence is skipped.
        if (entity.getPersistentData().m_128441_("OWNER_UUID")) {
            String ownerUuid = entity.getPersistentData().m_128461_("OWNER_UUID");
            if (!ownerUuid.isEmpty()) {
                Entity owner = GetEntityFromUUIDProcedure.execute(level, ownerUuid);
                if (owner instanceof LivingEntity livingOwner && livingOwner.m_6084_() && !livingOwner.m_213877_()) {
                    ownerEntity = livingOwner;
                }
            }
        }

        if (ownerEntity != null) {
            // Owner defence comes first and bypasses the dwell guards below, so this mob switches
            // to whoever last hurt its owner even right after a swap.
            LivingEntity attackerOfOwner = ownerEntity.m_21188_();
            if (attackerOfOwner != null && attackerOfOwner != entity && attackerOfOwner.m_6084_() && BaseNeuralEntity.isValidCombatTarget(entity, attackerOfOwner)) {
                // If the attacker isn't currently our target, override priority to help owner immediately!
                if (currentTarget == null || currentTarget != attackerOfOwner) {
                    newTarget = attackerOfOwner;
                    return true;
                }
            } else if (currentTarget == null && ownerEntity instanceof Mob ownerMob) {
                // If the owner isn't taking damage right now, copy the owner's current combat focus target
                if (ownerMob.m_5448_() != null && BaseNeuralEntity.isValidCombatTarget(entity, ownerMob.m_5448_())) {
                    newTarget = ownerMob.m_5448_();
                    return true;
                }
            }
        }

        // Synergy rules also run before the dwell guards. Peeling returns on the first ally whose
        // attacker this mob should pull away; an ally whose attacker is already the current target
        // is skipped, so a later ally can still be peeled.
        if (CombatSynergyManager.hasActiveSynergy(entity)) {
            CombatSynergyGroup synergy = CombatSynergyManager.getActiveSynergyGroup(entity);
            List<LivingEntity> synergyAllies = CombatSynergyManager.getSynergyAllies(entity);

            for (LivingEntity ally : synergyAllies) {
                if (synergy.shouldPeelForAlly(entity, ally, ally.m_21188_())) {
                    LivingEntity attacker = ally.m_21188_();
                    if (attacker != null && attacker != entity && attacker.m_6084_() && BaseNeuralEntity.isValidCombatTarget(entity, attacker)) {
                        if (currentTarget == attacker) continue;
                        newTarget = attacker;
                        // Set here and not cleared anywhere in this class.
                        entity.getPersistentData().m_128379_("JNC_BrotherhoodPeel", true);
                        NeuralAILogger.logReaction(entity, "SYNERGY_PEEL",
                                String.format("Peeling attacker %s off synergy brother %s!", attacker.m_7755_().getString(), ally.m_7755_().getString()));
                        return true;
                    }
                }
            }

            // A valid shared target ends the search either way: it switches if needed, or else
            // returns false so no lower rule can pull the mob off the group focus.
            LivingEntity sharedTarget = CombatSynergyManager.getSharedTarget(entity);
            if (sharedTarget != null && sharedTarget.m_6084_() && BaseNeuralEntity.isValidCombatTarget(entity, sharedTarget)) {
                if (currentTarget != sharedTarget) {
                    newTarget = sharedTarget;
                    NeuralAILogger.log(entity, "TARGET", String.format("Synchronized target with synergy group -> %s", sharedTarget.m_7755_().getString()));
                    return true;
                }
                return false; // Already focusing on shared target
            }
        }

        // The guards apply only to a live current target and compare squared distances. Together
        // they hold a target within 14 blocks (196) for 200 ticks after the last switch, and any
        // other target for 160 ticks. Rules below them never run while a guard holds.
        if (currentTarget != null && currentTarget.m_6084_()) {
            double currentDistSq = entity.m_20280_(currentTarget);
            // Max health is floored at 1, so a zero max cannot divide by zero; for example, 7 of
            // 20 gives 0.35, which trips the first guard when the target is within 24 blocks (576
            // squared).
            float currentTargetHpRatio = currentTarget.m_21223_() / Math.max(1.0f, currentTarget.m_21233_());

            // Stability Guard 0: stick with a weakened target (<= 35% health) within 24 blocks
            if (currentTargetHpRatio <= 0.35f && currentDistSq <= 24.0 * 24.0) {
                return false;
            }
            // Stability Guard 1: 10-second minimum swap dwell time while the target is within 14 blocks
            if (currentDistSq <= 14.0 * 14.0 && (gameTime - lastSwapGameTime) < 200) {
                return false;
            }
            // Stability Guard 2: 8-second minimum swap dwell time for any remaining swap
            if ((gameTime - lastSwapGameTime) < MIN_SWAP_DWELL_TICKS) {
                return false;
            }
        }

        NearestVisibleLivingEntities visibleEntities = BrainUtils.getMemory(entity, MemoryModuleType.f_148205_);
        if (visibleEntities != null) {
            // Looks up a visible, valid combat target that is one of the two Mahoraga entity
            // classes, or a player whose first or second curse technique value is 16; the
            // capability lookup falls back to false when absent.
            Optional<LivingEntity> nearestMahoraga = visibleEntities.m_186116_(e ->
                    (e instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity ||
                            e instanceof NeuralMahoragaEntity ||
                            (e instanceof Player player && (boolean) player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                                    .map(given -> given.PlayerCurseTechnique == 16.0 || given.PlayerCurseTechnique2 == 16.0)
                                    .orElse(false)))
            && BaseNeuralEntity.isValidCombatTarget(entity, e));

            if (nearestMahoraga.isPresent()) {
                LivingEntity maho = nearestMahoraga.get();
                double distToMaho = entity.m_20280_(maho);

                // Such a threat within 24 blocks (576 squared) overrides recent attackers and
                // healers.
                if (distToMaho <= 24.0 * 24.0 && currentTarget != maho) {
                    newTarget = maho;
                    return true;
                }
            }
        }

        LivingEntity hurtBy = BrainUtils.getMemory(entity, MemoryModuleType.f_26382_);
        // Counted only here, so evaluations that returned earlier do not advance the healer hunt.
        scanInterval++;

        boolean isCurrentTargetSummon = isSummon(currentTarget);

        // An attacker is considered only if it is live, not removed, not this mob, not already the
        // target, and a valid combat target.
        if (hurtBy != null && hurtBy != entity && hurtBy != currentTarget
            && hurtBy.m_6084_() && !hurtBy.m_213877_() && BaseNeuralEntity.isValidCombatTarget(entity, hurtBy)) {

            boolean isAttackerPlayer = hurtBy instanceof Player;
            boolean isAttackerSummon = isSummon(hurtBy);

            // A summon target yields to any player attacker or any non-summon attacker; a
            // non-player summon attacking does not pull focus from a summon target.
            if (isCurrentTargetSummon && (isAttackerPlayer || !isAttackerSummon)) {
                newTarget = hurtBy;
                return true;
            }

            if (currentTarget == null) {
                newTarget = hurtBy;
                return true;
            }

            // Between two non-summons the attacker wins only when much closer. Distances are
            // squared, so with a target at 10 blocks (100) the attacker must be under 35, about
            // 5.9 blocks.
            if (!isCurrentTargetSummon && !isAttackerSummon) {
                double attackerDist = entity.m_20280_(hurtBy);
                double targetDist = entity.m_20280_(currentTarget);

                if (attackerDist < targetDist * 0.35) {
                    newTarget = hurtBy;
                    return true;
                }
            }
        }

        // Healer Hunting every 20 scans (only with no target, a summon target, or a target farther than 16 blocks; the healer must be within 40 blocks)
        if (scanInterval >= 20) {
            scanInterval = 0;

            if (visibleEntities != null) {
                // With no target the distance is set to 9999, above the 256 limit, though the null
                // check already allows the hunt.
                double currentDistSq = (currentTarget != null) ? entity.m_20280_(currentTarget) : 9999.0;
                
                if (currentTarget == null || isCurrentTargetSummon || currentDistSq > 16.0 * 16.0) {
                    // Healer candidates are players or non-summons under 70% health that show
                    // either healing effect or one of the two persistent flags, and that pass
                    // canStartTargeting.
                    Optional<LivingEntity> nearestHealer = visibleEntities.m_186116_(e ->
                            (e instanceof Player || !isSummon(e)) && e.m_21223_() / Math.max(1.0f, e.m_21233_()) < 0.7f
                    && (
                    AIUtils.hasEffect(e, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()) ||
                            AIUtils.hasEffect(e, MobEffectsRegistry.CURSED_REVERSAL_TECHNIQUE.get()) ||
                            e.getPersistentData().m_128471_("PRESS_M") ||
                            e.getPersistentData().m_128471_("JNC_IsChannelingRCT")
                    ) && BaseNeuralEntity.canStartTargeting(entity, e));

                    if (nearestHealer.isPresent()) {
                        LivingEntity healer = nearestHealer.get();
                        // 40 blocks is 1600 squared; the healer must also differ from the current
                        // target.
                        if (entity.m_20280_(healer) < 40.0 * 40.0 && currentTarget != healer) {
                            newTarget = healer;
                            isRushHealer = true;
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * A summon is an entity in the ten_shadows_technique type tag, one flagged Shikigami, or one
     * whose OWNER_UUID is non-empty and differs from its own UUID string; a null entity is not a
     * summon.
     */
    private boolean isSummon(LivingEntity entity) {
        if (entity == null) return false;
        if (entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                new ResourceLocation("jujutsucraft", "ten_shadows_technique")))) {
            return true;
        }
        if (entity.getPersistentData().m_128471_("Shikigami")) {
            return true;
        }
        if (entity.getPersistentData().m_128441_("OWNER_UUID")) {
            String owner = entity.getPersistentData().m_128461_("OWNER_UUID");
            return !owner.isEmpty() && !owner.equals(entity.m_20149_());
        }
        return false;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Ending at once makes every switch a single start call.
        return false;
    }

    @Override
    protected void start(E entity) {
        // Nothing is applied when no pick is pending.
        if (newTarget != null) {
            BrainUtils.setTargetOfEntity(entity, newTarget);
            entity.m_6710_(newTarget);
            // Stamps the switch time from the mob's level so the dwell guards count from this
            // switch.
            lastSwapGameTime = entity.m_9236_().m_46467_();
            NeuralAILogger.log(entity, "TARGET", "Switched focus to priority target: " + newTarget.m_7755_().getString() + " (Rush Healer: " + isRushHealer + ")");

            boolean isSelfChannelingRCT = entity.getPersistentData().m_128471_("PRESS_M") || entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
            // A healer rush also sets speed to 0.4 and requests an attack, but not while this mob
            // is itself channeling or under the combat cooldown effect.
            if (isRushHealer && !isSelfChannelingRCT && !entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())) {
                AIUtils.setSpeedAttribute(entity, 0.4);
                entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
            }
            // Clearing pending state means a later start without a fresh pick does nothing.
            isRushHealer = false;
            newTarget = null;
        }
    }
}
