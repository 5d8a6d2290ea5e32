// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.BrainActivityGroup: an activity's behaviours, in run order.
package net.tslat.smartbrainlib.api.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;

/** Which activity a group is (core, idle, fight) follows from the SmartBrainOwner getter that returns it. */
public class BrainActivityGroup<T extends LivingEntity> {
    private final List<Behavior<? super T>> behaviours = new ArrayList<>();

    /** Appends behaviours (raw, so any Behavior is accepted whatever the receiver's type argument). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BrainActivityGroup<T> behaviours(Behavior... behaviours) {
        for (Behavior behaviour : behaviours)
            this.behaviours.add(behaviour);
        return this;
    }

    List<Behavior<? super T>> getBehaviours() {
        return behaviours;
    }

    public static <T extends LivingEntity> BrainActivityGroup<T> empty() {
        return new BrainActivityGroup<>();
    }

    /** CORE: always run. */
    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> coreTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>().behaviours(behaviours);
    }

    /** IDLE: run while there is no ATTACK_TARGET. */
    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> idleTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>().behaviours(behaviours);
    }

    /** FIGHT: run while there is an ATTACK_TARGET. */
    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> fightTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>().behaviours(behaviours);
    }
}
