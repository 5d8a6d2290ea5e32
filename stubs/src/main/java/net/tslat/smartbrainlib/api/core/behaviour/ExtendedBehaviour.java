// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour: a Behavior with simple hooks and builders.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class ExtendedBehaviour<E extends LivingEntity> extends Behavior<E> {
    private Predicate<E> startCondition = entity -> true;
    private Function<E, Integer> runtimeProvider = entity -> 60;

    public ExtendedBehaviour() {
        super(new LinkedHashMap<>());
        for (Pair<MemoryModuleType<?>, MemoryStatus> requirement : getMemoryRequirements())
            this.f_22522_.put(requirement.getFirst(), requirement.getSecond());
    }

    /** The memory conditions to start; called from the constructor (return a static list). */
    protected abstract List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements();

    /** Runs for the given number of ticks at most (default 60). */
    public ExtendedBehaviour<E> runFor(Function<E, Integer> timeProvider) {
        this.runtimeProvider = timeProvider;
        return this;
    }

    /** Never times out (runs while shouldKeepRunning). */
    public ExtendedBehaviour<E> noTimeout() {
        return runFor(entity -> Integer.MAX_VALUE);
    }

    /** An extra condition to start. */
    public ExtendedBehaviour<E> startCondition(Predicate<E> predicate) {
        this.startCondition = predicate;
        return this;
    }

    /** tryStart: entry memories, startCondition and checkExtraStartConditions -> RUNNING for runFor ticks, start. */
    @Override
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        if (!hasRequiredMemories(entity) || !startCondition.test(entity) || !m_6114_(level, entity))
            return false;
        setRunning(gameTime + runtimeProvider.apply(entity));
        start(entity);
        return true;
    }

    @Override
    protected boolean m_6737_(ServerLevel level, E entity, long gameTime) {
        return shouldKeepRunning(entity);
    }

    @Override
    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
        tick(entity);
    }

    @Override
    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
        stop(entity);
    }

    /** Whether to keep running after starting (false = one-shot: start then stop in the same tick). */
    protected boolean shouldKeepRunning(E entity) {
        return false;
    }

    protected void start(E entity) {
    }

    protected void tick(E entity) {
    }

    protected void stop(E entity) {
    }
}
