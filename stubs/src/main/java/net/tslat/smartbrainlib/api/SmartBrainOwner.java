// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.SmartBrainOwner: an entity whose brain is built from its sensors and task groups.
package net.tslat.smartbrainlib.api;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public interface SmartBrainOwner<T extends LivingEntity & SmartBrainOwner<T>> {
    /** The sensors of the brain, ticked in this order. */
    List<? extends ExtendedSensor<? extends T>> getSensors();

    /** CORE: always run. */
    default BrainActivityGroup<? extends T> getCoreTasks() {
        return BrainActivityGroup.empty();
    }

    /** IDLE: run while there is no ATTACK_TARGET. */
    default BrainActivityGroup<? extends T> getIdleTasks() {
        return BrainActivityGroup.empty();
    }

    /** FIGHT: run while there is an ATTACK_TARGET. */
    default BrainActivityGroup<? extends T> getFightTasks() {
        return BrainActivityGroup.empty();
    }

    /** Ticks the entity's brain (call from customServerAiStep); nothing on the client side. */
    @SuppressWarnings("unchecked")
    default void tickBrain(T entity) {
        if (entity.m_9236_() instanceof ServerLevel level)
            ((Brain<T>) entity.m_6274_()).m_21865_(level, entity);
    }
}
