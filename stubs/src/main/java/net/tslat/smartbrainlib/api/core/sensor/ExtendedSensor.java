// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor: a Sensor with a per-entity scan rate (default 20 ticks).
package net.tslat.smartbrainlib.api.core.sensor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.Sensor;

/**
 * Extension points: override {@link #doTick(ServerLevel, LivingEntity)} (or {@code m_5578_}) to scan and write memories,
 * {@link #memoriesUsed()} to name them (the brain registers them), and set the scan rate with {@link #setScanRate}.
 */
public abstract class ExtendedSensor<E extends LivingEntity> extends Sensor<E> {
    protected Function<E, Integer> scanRate = entity -> 20;
    protected Consumer<E> scanCallback = entity -> {};
    protected long nextTickTime = 0;

    public ExtendedSensor() {
        super(20);
    }

    /** Ticks between scans, per entity. */
    public ExtendedSensor<E> setScanRate(Function<E, Integer> scanRate) {
        this.scanRate = scanRate;
        return this;
    }

    /** Ticks between scans. */
    public ExtendedSensor<E> setScanRate(int ticks) {
        return setScanRate(entity -> ticks);
    }

    /** Called after each scan. */
    public ExtendedSensor<E> afterScanning(Consumer<E> callback) {
        this.scanCallback = callback;
        return this;
    }

    /** The memories this sensor writes. */
    public List<MemoryModuleType<?>> memoriesUsed() {
        return List.of();
    }

    /** tick: scans on the first call, then every scan-rate ticks of game time. */
    @Override
    public void m_26806_(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        if (nextTickTime <= gameTime) {
            Integer rate = scanRate.apply(entity);
            nextTickTime = gameTime + Math.max(1, rate == null ? 20 : rate);
            m_5578_(level, entity);
            scanCallback.accept(entity);
        }
    }

    /** doTick (SRG name): runs {@link #doTick(ServerLevel, LivingEntity)}. */
    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        doTick(level, entity);
    }

    /** The scan: read the world, write memories. */
    protected void doTick(ServerLevel level, E entity) {
    }

    /** requires: {@link #memoriesUsed()} as a set. */
    @Override
    public Set<MemoryModuleType<?>> m_7163_() {
        return new LinkedHashSet<>(memoriesUsed());
    }
}
