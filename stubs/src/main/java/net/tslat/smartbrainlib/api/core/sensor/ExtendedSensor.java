// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor: a Sensor scanning every 20 ticks unless a subclass says otherwise.
package net.tslat.smartbrainlib.api.core.sensor;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.sensing.Sensor;

/** Subclasses override {@code m_5578_} (doTick) to scan and write memories. */
public abstract class ExtendedSensor<E extends LivingEntity> extends Sensor<E> {
    public ExtendedSensor() {
        this(20);
    }

    protected ExtendedSensor(int scanRate) {
        super(scanRate);
    }
}
