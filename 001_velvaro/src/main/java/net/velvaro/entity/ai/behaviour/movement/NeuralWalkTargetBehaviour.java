/*
 * Runs as a SmartBrainLib behaviour with no timeout, while the entity's target is alive and not
 * removed. Each tick it keeps the look memory aimed at the target and asks NeuralMovementStrategy
 * for a walk target based on the entity's current combat action. It stores the result, or clears
 * the walk memory when the result is null. While a skill is running, or when the mob is guarding
 * at close range, the movement choice is suppressed or softened. Stopping clears the walk target
 * so no stale path remains.
 */
package net.velvaro.entity.ai.behaviour.movement;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class NeuralWalkTargetBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {
    /**
     * The first memory must hold a value before the behaviour may start. The walk and look
     * memories only need to be registered, because tick writes them itself.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED)
    );

    /**
     * Without a timeout the behaviour keeps running until shouldKeepRunning returns false.
     */
    public NeuralWalkTargetBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        return target != null && target.m_6084_() && !target.m_213877_();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // Besides the start checks, this also requires the entity itself to be alive.
        return target != null && target.m_6084_() && !target.m_213877_() && entity.m_6084_();
    }

    @Override
    protected void tick(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null || !target.m_6084_()) return;

        Brain<?> brain = entity.m_6274_();
        // A non-zero "skill" value means a combat skill is in progress.
        boolean isAttacking = AIUtils.getDouble(entity, "skill") != 0;

        if (isAttacking) {
            // Clear tactical walk paths when executing combat skills
            BrainUtils.clearMemory(brain, MemoryModuleType.f_26370_);
            // The look target still follows the target during a skill, so the mob stays facing it
            // even though it is not walking.
            BrainUtils.setMemory(brain, MemoryModuleType.f_26371_, new EntityTracker(target, true));
            entity.lookAtSecurely(target);
            return;
        }

        BrainUtils.setMemory(brain, MemoryModuleType.f_26371_, new EntityTracker(target, true));
        NeuralCombatAction action = entity.getCurrentCombatAction();

        // Prevent aggressive tactics when guarded
        boolean isGuarding = entity.m_21254_() || 
                             entity.m_21023_(JujutsucraftModMobEffects.GUARD.get()) || 
                             AIUtils.getDouble(entity, "cnt_guard") > 0 ||
                             entity.m_6144_();

        // While blocking, under the GUARD effect, with a positive cnt_guard, or crouching, any
        // closing-in action within 8 blocks becomes RETREAT. At 8 blocks or more the original
        // action is kept.
        if (isGuarding && (action == NeuralCombatAction.RUSH || 
                           action == NeuralCombatAction.COUNTER || 
                           action == NeuralCombatAction.DIAGONAL_ADVANCE_LEFT ||
                           action == NeuralCombatAction.DIAGONAL_ADVANCE_RIGHT) && 
            entity.m_20270_(target) < 8.0) {
            action = NeuralCombatAction.RETREAT;
        }

        WalkTarget walkTarget = NeuralMovementStrategy.calculateWalkTarget(entity, target, action);
        if (walkTarget != null) {
            BrainUtils.setMemory(brain, MemoryModuleType.f_26370_, walkTarget);
        } else {
            // A null strategy result must clear the memory, or the mob would keep walking to a
            // point chosen on an earlier tick.
            BrainUtils.clearMemory(brain, MemoryModuleType.f_26370_);
        }
    }

    @Override
    protected void stop(E entity) {
        // Only the walk target is cleared here, and the look target memory is left as it is.
        BrainUtils.clearMemories(entity.m_6274_(), new MemoryModuleType<?>[] { MemoryModuleType.f_26370_ });
    }
}
