/*
 * Drives a retreat for cursed-spirit mobs whose target is deadly to them. The start check requires
 * the spirit flag, no active skill, a live target that holds a lethal item or is of one entity
 * type, and a target within 16 blocks; it then picks a flee point and clamps it to the arena.
 * start turns that point into a walk target. tick keeps the mob facing the target and, at close
 * range on the ground, fires a backstep or a sidestep and then repaths. The runPos field carries
 * the flee point between these calls, and setting it to null ends the behaviour.
 */
package net.velvaro.entity.ai.behaviour.reaction;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;

import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.RotateEntityProcedure;
import net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.velvaro.entity.ai.behaviour.movement.NeuralMovementStrategy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Neural Kite Lethal Target Behaviour
 * ─────────────────────────────────────
 * Fires only for cursed spirits whose target is lethal to them (holding the
 * Sword of Extermination, holding an item with negative CursePower, or being
 * the Divine General Mahoraga). Rather than rushing in, we back off to a
 * random position away from the target, backstepping or sidestepping when it
 * gets close.
 *
 * Exit condition: target dead or gone, destination reached, target out of
 * range, or a skill is in use.
 */
public class NeuralKiteLethalTargetBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    /**
     * Flee point, written by the start check and read by start, so the start check must succeed
     * first; null means there is nothing to run to.
     */
    private Vec3 runPos = null;

    /**
     * With no timeout, only shouldKeepRunning decides when kiting ends.
     */
    public NeuralKiteLethalTargetBehaviour() {
        this.noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // The only memory listed must hold a value before the start check is even consulted.
        return List.of(
                Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT)
        );
    }

    /**
     * Returns true only once every gate passes, and leaves runPos set as a side effect for start
     * to read.
     */
    @Override
    protected boolean m_6114_(@Nonnull ServerLevel level, @Nonnull E entity) {
        // Only mobs tagged as cursed spirits in persistent data ever kite.
        if (!entity.getPersistentData().m_128471_("CursedSpirit")) return false;
        if (AIUtils.getDouble(entity, "skill") != 0) return false;

        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null || !target.m_6084_()) return false;

        // If a valid visible entity is nearer than the current target, the target is switched and
        // the behaviour declines to start. The next check then tests lethality against the new
        // target: a target at squared distance 100 with a valid entity at 25 switches to the
        // entity. If the nearest valid entity is the target itself, the distances are equal and
        // nothing changes.
        NearestVisibleLivingEntities visibleEntities = BrainUtils.getMemory(entity, MemoryModuleType.f_148205_);
        if (visibleEntities != null) {
            Optional<LivingEntity> nearestValid = visibleEntities.m_186116_(
                    e -> BaseNeuralEntity.isValidCombatTarget(entity, e)
            );
            if (nearestValid.isPresent()) {
                LivingEntity closest = nearestValid.get();
                if (entity.m_20280_(closest) < entity.m_20280_(target)) {
                    BrainUtils.setTargetOfEntity(entity, closest);
                    entity.m_6710_(closest);
                    return false;
                }
            }
        }

        // Check if the target is wielding a lethal anti-curse item or is Mahoraga
        boolean isLethal = false;
        ItemStack mainHand = target.m_21205_();
        // The tag check guards the tag read, so an untagged stack can only count as lethal by
        // being the sword itself.
        if (mainHand.m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()
                || (mainHand.m_41782_() && mainHand.m_41783_().m_128459_("CursePower") < 0)) {
            isLethal = true;
        }
        if (target instanceof net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) {
            isLethal = true;
        }
        if (!isLethal) return false;

        // Only kite if the target is within 16 blocks
        if (entity.m_20280_(target) >= 256.0) return false;

        // Looks for a random spot away from the target's position, within 16 blocks across and 7
        // up or down. The result is null when no spot is found, and the behaviour then does not
        // start.
        Vec3 rawPos = DefaultRandomPos.m_148407_(entity, 16, 7, target.m_20182_());
        if (rawPos == null) return false;

        this.runPos = NeuralMovementStrategy.clampToArenaBounds(rawPos);
        return true;
    }

    @Override
    protected boolean shouldKeepRunning(@Nonnull E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // Squared distances: the run ends within 2 blocks of the flee point (4 = 2²) or once the
        // target is 16 blocks away (256 = 16²).
        return this.runPos != null
                && target != null
                && target.m_6084_()
                && entity.m_20238_(this.runPos) > 4.0
                && entity.m_20280_(target) < 256.0
                && AIUtils.getDouble(entity, "skill") == 0;
    }

    @Override
    protected void start(@Nonnull E entity) {
        // Retreat a little slower while in an advancing posture
        net.velvaro.ai.NeuralCombatAction action = entity.getCurrentCombatAction();
        // Any of the three advancing actions gives speed 1.35; every other action gives 1.5.
        float speed = (action == net.velvaro.ai.NeuralCombatAction.RUSH || action == net.velvaro.ai.NeuralCombatAction.DIAGONAL_ADVANCE_LEFT || action == net.velvaro.ai.NeuralCombatAction.DIAGONAL_ADVANCE_RIGHT)
                ? 1.35f : 1.5f;
        // The walk target's last argument is 0, so the mob walks all the way to the flee point;
        // reaching within 2 blocks of it ends the run first.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(this.runPos, speed, 0));
        net.velvaro.logging.NeuralAILogger.logReaction(entity, "KITE_LETHAL", "Kiting lethal anti-curse target (Posture: " + action.name() + ")");
    }

    @Override
    protected void tick(@Nonnull E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        
        // Same retargeting as in the start check. Here it clears runPos, so shouldKeepRunning
        // fails on the next check and the new target is evaluated from scratch.
        NearestVisibleLivingEntities visibleEntities = BrainUtils.getMemory(entity, MemoryModuleType.f_148205_);
        if (visibleEntities != null && target != null) {
            Optional<LivingEntity> nearestValid = visibleEntities.m_186116_(
                    e -> BaseNeuralEntity.isValidCombatTarget(entity, e)
            );
            if (nearestValid.isPresent()) {
                LivingEntity closest = nearestValid.get();
                if (entity.m_20280_(closest) < entity.m_20280_(target)) {
                    BrainUtils.setTargetOfEntity(entity, closest);
                    entity.m_6710_(closest);
                    this.runPos = null; // Ends the behaviour on the next keep-running check
                    return;
                }
            }
        }

        if (target != null && target.m_6084_()) {
            // Keep facing target while backing up
            RotateEntityProcedure.execute(
                    target.m_20185_(),
                    target.m_20186_() + target.m_20206_() / 2,
                    target.m_20189_(),
                    entity
            );

            // Backstep or sidestep when the target is within 8 blocks
            if (entity.m_20280_(target) < 64.0 && entity.m_20096_()) {
                // cnt_backstep works as a step cooldown: a step happens only when it is at or
                // below zero. It is then set to 15 after a backstep and 10 after a sidestep.
                if (AIUtils.getDouble(entity, "cnt_backstep") <= 0) {
                    boolean hasBackstepCharges = true;
                    MobEffectInstance backstepCooldown = entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get());
                    // Charges used are the cooldown effect's amplifier plus one, or 0 with no
                    // effect. An amplifier of 4 means 5 charges used, which forces the sidestep.
                    int usedCharges = (backstepCooldown != null) ? backstepCooldown.m_19564_() + 1 : 0;
                    
                    if (usedCharges >= 5) {
                        hasBackstepCharges = false;
                    }

                    if (hasBackstepCharges) {
                        // Simulate the 'S' input while WhenBackStepProcedure runs
                        AIUtils.setBoolean(entity, "PRESS_S", true);
                        WhenBackStepProcedure.execute(entity.m_9236_(), entity);
                        AIUtils.setBoolean(entity, "PRESS_S", false);
                        
                        AIUtils.setDouble(entity, "cnt_backstep", 15.0); 
                    } else {
                        // Fallback to Hard Sidestep if out of charges
                        net.minecraft.world.phys.Vec3 sidestep = NeuralReactionStrategy.computeSidestepVelocity(entity, 1.2);
                        // The sidestep is added to the current motion rather than replacing it, so
                        // the backward walk momentum is kept.
                        entity.m_20256_(entity.m_20184_().m_82549_(sidestep));
                        AIUtils.setDouble(entity, "cnt_backstep", 10.0); 
                    }

                    // After stepping, path far away again
                    Vec3 rawPos2 = DefaultRandomPos.m_148407_(entity, 16, 7, target.m_20182_());
                    if (rawPos2 != null) {
                        this.runPos = NeuralMovementStrategy.clampToArenaBounds(rawPos2);
                        net.velvaro.ai.NeuralCombatAction action = entity.getCurrentCombatAction();
                        float speed = (action == net.velvaro.ai.NeuralCombatAction.RUSH || action == net.velvaro.ai.NeuralCombatAction.DIAGONAL_ADVANCE_LEFT || action == net.velvaro.ai.NeuralCombatAction.DIAGONAL_ADVANCE_RIGHT)
                            ? 1.35f : 1.5f;
                        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(this.runPos, speed, 0));
                    }
                }
            }
        }
    }

    @Override
    protected void stop(@Nonnull E entity) {
        // Clears the flee point so a later start cannot reuse a stale position.
        this.runPos = null;
    }
}
