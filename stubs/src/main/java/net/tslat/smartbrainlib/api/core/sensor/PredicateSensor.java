// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.sensor.PredicateSensor: an ExtendedSensor filtered by a (candidate, owner) predicate.
package net.tslat.smartbrainlib.api.core.sensor;

import java.util.function.BiPredicate;

import net.minecraft.world.entity.LivingEntity;

public abstract class PredicateSensor<P, E extends LivingEntity> extends ExtendedSensor<E> {
    protected BiPredicate<P, E> predicate = (candidate, entity) -> true;

    /** Only candidates passing the predicate are sensed. */
    public PredicateSensor<P, E> setPredicate(BiPredicate<P, E> predicate) {
        this.predicate = predicate;
        return this;
    }
}
