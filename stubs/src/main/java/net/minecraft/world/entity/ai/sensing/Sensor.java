// Stand-in for Minecraft's net.minecraft.world.entity.ai.sensing.Sensor (1.20.1): runs doTick every scanRate ticks to fill memories.
package net.minecraft.world.entity.ai.sensing;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public abstract class Sensor<E extends LivingEntity> {
    private final int scanRate;
    private long timeToTick;

    public Sensor(int scanRate) {
        this.scanRate = scanRate;
    }

    public Sensor() {
        this(20);
    }

    /** tick: doTick when due (the first call scans at once). */
    public void m_26806_(ServerLevel level, E entity) {
        if (--timeToTick <= 0L) {
            timeToTick = scanRate;
            m_5578_(level, entity);
        }
    }

    /** doTick */
    protected abstract void m_5578_(ServerLevel level, E entity);

    /** requires: the memories this sensor writes. */
    public abstract Set<MemoryModuleType<?>> m_7163_();
}
