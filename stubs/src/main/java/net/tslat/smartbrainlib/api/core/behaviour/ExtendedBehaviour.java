// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour: a Behavior with simple hooks and builders.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class ExtendedBehaviour<E extends LivingEntity> extends Behavior<E> {
    protected Predicate<E> startCondition = entity -> true;
    protected Predicate<E> stopCondition = entity -> false;
    protected Function<E, Integer> runtimeProvider = entity -> 60;
    protected Function<E, Integer> cooldownProvider = entity -> 0;
    protected Consumer<E> taskStartCallback = entity -> {};
    protected Consumer<E> taskStopCallback = entity -> {};
    protected long cooldownFinishedAt = 0;

    public ExtendedBehaviour() {
        super(new HashMap<>());
        List<Pair<MemoryModuleType<?>, MemoryStatus>> requirements = getMemoryRequirements();
        if (requirements != null) {
            for (Pair<MemoryModuleType<?>, MemoryStatus> requirement : requirements)
                this.f_22522_.put(requirement.getFirst(), requirement.getSecond());
        }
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

    /** Waits the given number of ticks after stopping before it may start again. */
    public ExtendedBehaviour<E> cooldownFor(Function<E, Integer> timeProvider) {
        this.cooldownProvider = timeProvider;
        return this;
    }

    /** An extra condition to start. */
    public ExtendedBehaviour<E> startCondition(Predicate<E> predicate) {
        this.startCondition = predicate;
        return this;
    }

    /** Stops early when the predicate holds. */
    public ExtendedBehaviour<E> stopIf(Predicate<E> predicate) {
        this.stopCondition = predicate;
        return this;
    }

    public ExtendedBehaviour<E> whenStarting(Consumer<E> callback) {
        this.taskStartCallback = callback;
        return this;
    }

    public ExtendedBehaviour<E> whenStopping(Consumer<E> callback) {
        this.taskStopCallback = callback;
        return this;
    }

    /** tryStart: off cooldown, entry memories, startCondition and checkExtraStartConditions -> RUNNING, start. */
    @Override
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        if (cooldownFinishedAt > gameTime || !hasRequiredMemories(entity) || !startCondition.test(entity)
                || !m_6114_(level, entity))
            return false;
        Integer runtime = runtimeProvider.apply(entity);
        setRunning(gameTime + (runtime == null ? 60 : runtime));
        m_6735_(level, entity, gameTime);
        return true;
    }

    @Override
    protected void m_6735_(ServerLevel level, E entity, long gameTime) {
        taskStartCallback.accept(entity);
        start(entity);
    }

    /** tickOrStop: tick while not timed out, shouldKeepRunning and not stopIf; else stop. */
    @Override
    public void m_22558_(ServerLevel level, E entity, long gameTime) {
        if (!m_7773_(gameTime) && m_6737_(level, entity, gameTime) && !stopCondition.test(entity))
            m_6725_(level, entity, gameTime);
        else
            m_22562_(level, entity, gameTime);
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
    public void m_22562_(ServerLevel level, E entity, long gameTime) {
        Integer cooldown = cooldownProvider.apply(entity);
        this.cooldownFinishedAt = gameTime + (cooldown == null ? 0 : cooldown);
        super.m_22562_(level, entity, gameTime);
    }

    @Override
    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
        taskStopCallback.accept(entity);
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
