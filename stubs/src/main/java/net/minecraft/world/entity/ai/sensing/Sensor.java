// Stand-in for Minecraft's net.minecraft.world.entity.ai.sensing.Sensor (1.20.1): runs doTick every scanRate ticks of game time to fill memories.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class Sensor<E extends LivingEntity> {
    private final int scanRate;
    /**
     * Vanilla starts at a random delay below scanRate.
     */
    private long nextTickTime = 0;

    public Sensor(int scanRate) {
        this.scanRate = scanRate;
    }

    /** tick: doTick on the first call, then once every scanRate ticks of game time. */
    public void m_26806_(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        if (nextTickTime <= gameTime) {
            nextTickTime = gameTime + scanRate;
            m_5578_(level, entity);
        }
    }

    /** doTick */
    protected abstract void m_5578_(ServerLevel level, E entity);
}
