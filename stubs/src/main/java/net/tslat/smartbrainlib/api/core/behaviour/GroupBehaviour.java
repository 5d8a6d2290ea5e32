// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.GroupBehaviour: runs one picked child; its status follows the child.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class GroupBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected final List<ExtendedBehaviour<? super E>> behaviours;
    @Nullable
    protected ExtendedBehaviour<? super E> runningBehaviour = null;

    @SafeVarargs
    public GroupBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        this.behaviours = new ArrayList<>(Arrays.asList(behaviours));
        noTimeout();
    }

    /** The child to run this time (already started), or null when none starts. */
    @Nullable
    protected abstract ExtendedBehaviour<? super E> pickBehaviour(ServerLevel level, E entity, long gameTime, List<ExtendedBehaviour<? super E>> children);

    public Iterator<ExtendedBehaviour<? super E>> getBehaviours() {
        return behaviours.iterator();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        if (cooldownFinishedAt > gameTime || !hasRequiredMemories(entity) || !startCondition.test(entity)
                || !m_6114_(level, entity))
            return false;
        ExtendedBehaviour<? super E> picked = pickBehaviour(level, entity, gameTime, behaviours);
        if (picked == null)
            return false;
        runningBehaviour = picked;
        setRunning(Long.MAX_VALUE);
        taskStartCallback.accept(entity);
        start(entity);
        return true;
    }

    /** Ticks the child; stops (in the same tick) once the child has stopped. */
    @Override
    public void m_22558_(ServerLevel level, E entity, long gameTime) {
        if (runningBehaviour != null && runningBehaviour.m_22536_() == Behavior.Status.RUNNING && !stopCondition.test(entity))
            runningBehaviour.m_22558_(level, entity, gameTime);
        if (runningBehaviour == null || runningBehaviour.m_22536_() != Behavior.Status.RUNNING || stopCondition.test(entity))
            m_22562_(level, entity, gameTime);
    }

    @Override
    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
        if (runningBehaviour != null && runningBehaviour.m_22536_() == Behavior.Status.RUNNING)
            runningBehaviour.m_22562_(level, entity, gameTime);
        runningBehaviour = null;
        super.m_6732_(level, entity, gameTime);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return runningBehaviour != null && runningBehaviour.m_22536_() == Behavior.Status.RUNNING;
    }
}
