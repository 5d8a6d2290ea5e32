// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.Behavior (1.20.1): entry memories, tryStart -> tick while usable -> stop.
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class Behavior<E extends LivingEntity> {
    /** entryCondition (mutable in the stand-in: ExtendedBehaviour fills it after super()). */
    protected final Map<MemoryModuleType<?>, MemoryStatus> f_22522_;
    private Status status = Status.STOPPED;
    private long endTimestamp;

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition) {
        this.f_22522_ = entryCondition;
    }

    /** getStatus */
    public Status m_22536_() {
        return status;
    }

    /** Stand-in helper for subclasses that run their own start logic: RUNNING until the given game time. */
    protected void setRunning(long endTimestamp) {
        this.status = Status.RUNNING;
        this.endTimestamp = endTimestamp;
    }

    /** tryStart: entry memories satisfied and checkExtraStartConditions -> RUNNING for 60 ticks, start. */
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        if (!hasRequiredMemories(entity) || !m_6114_(level, entity))
            return false;
        // Always 60 ticks here; vanilla picks a random duration between the behaviour's min and
        // max, 60 by default.
        setRunning(gameTime + 60);
        m_6735_(level, entity, gameTime);
        return true;
    }

    /** checkExtraStartConditions */
    protected boolean m_6114_(ServerLevel level, E entity) {
        return true;
    }

    /** start */
    protected void m_6735_(ServerLevel level, E entity, long gameTime) {
    }

    /** tickOrStop: tick while not timed out and still usable, else stop. */
    public void m_22558_(ServerLevel level, E entity, long gameTime) {
        if (gameTime <= endTimestamp && m_6737_(level, entity, gameTime))
            m_6725_(level, entity, gameTime);
        else
            m_22562_(level, entity, gameTime);
    }

    /** tick */
    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
    }

    /** doStop */
    public void m_22562_(ServerLevel level, E entity, long gameTime) {
        this.status = Status.STOPPED;
        m_6732_(level, entity, gameTime);
    }

    /** stop */
    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
    }

    /** canStillUse */
    protected boolean m_6737_(ServerLevel level, E entity, long gameTime) {
        return false;
    }

    /** hasRequiredMemories: every entry condition holds in the entity's brain. */
    protected boolean hasRequiredMemories(E entity) {
        for (Map.Entry<MemoryModuleType<?>, MemoryStatus> entry : f_22522_.entrySet()) {
            if (!entity.m_6274_().m_21874_(entry.getKey(), entry.getValue()))
                return false;
        }
        return true;
    }

    public enum Status {
        STOPPED,
        RUNNING
    }
}
