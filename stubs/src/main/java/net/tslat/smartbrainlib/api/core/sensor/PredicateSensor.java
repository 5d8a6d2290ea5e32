// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.sensor.PredicateSensor: an ExtendedSensor filtered by a (candidate, owner) predicate.
package net.tslat.smartbrainlib.api.core.sensor;

import java.util.function.BiPredicate;

import net.minecraft.world.entity.LivingEntity;

public abstract class PredicateSensor<P, E extends LivingEntity> extends ExtendedSensor<E> {
    private BiPredicate<P, E> predicate;

    public PredicateSensor() {
        this((obj, entity) -> true);
    }

    public PredicateSensor(BiPredicate<P, E> predicate) {
        this.predicate = predicate;
    }

    /** Only candidates passing the predicate are sensed. */
    public PredicateSensor<P, E> setPredicate(BiPredicate<P, E> predicate) {
        this.predicate = predicate;
        return this;
    }

    protected BiPredicate<P, E> predicate() {
        return predicate;
    }
}
