// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.Behavior (1.20.1): entry memories, tryStart -> tick while usable -> stop.
package net.minecraft.world.entity.ai.behavior;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class Behavior<E extends LivingEntity> {
    /** entryCondition (mutable in the stand-in: ExtendedBehaviour fills it after super()). */
    protected final Map<MemoryModuleType<?>, MemoryStatus> f_22522_;
    private Status status = Status.STOPPED;
    private long endTimestamp;
    private final int minDuration;
    private final int maxDuration;

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition) {
        this(entryCondition, 60);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int duration) {
        this(entryCondition, duration, duration);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int minDuration, int maxDuration) {
        this.f_22522_ = new LinkedHashMap<>();
        if (entryCondition != null)
            this.f_22522_.putAll(entryCondition);
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    /** Stand-in helper: the entry condition (memory -> required status). */
    public Map<MemoryModuleType<?>, MemoryStatus> getEntryConditions() {
        return f_22522_;
    }

    /** getStatus */
    public Status m_22536_() {
        return status;
    }

    /** Stand-in helper for subclasses that run their own start logic. */
    protected void setRunning(long endTimestamp) {
        this.status = Status.RUNNING;
        this.endTimestamp = endTimestamp;
    }

    /** tryStart: entry memories satisfied and checkExtraStartConditions -> RUNNING, start. */
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        if (!hasRequiredMemories(entity) || !m_6114_(level, entity))
            return false;
        int span = maxDuration > minDuration ? minDuration + entity.m_217043_().m_216332_(0, maxDuration - minDuration) : minDuration;
        setRunning(gameTime + span);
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
        if (!m_7773_(gameTime) && m_6737_(level, entity, gameTime))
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

    /** timedOut */
    protected boolean m_7773_(long gameTime) {
        return gameTime > endTimestamp;
    }

    /** hasRequiredMemories: every entry condition holds in the entity's brain. */
    protected boolean hasRequiredMemories(E entity) {
        Brain<?> brain = entity.m_6274_();
        for (Map.Entry<MemoryModuleType<?>, MemoryStatus> entry : f_22522_.entrySet()) {
            if (!brain.m_21874_(entry.getKey(), entry.getValue()))
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public enum Status {
        STOPPED,
        RUNNING
    }
}
