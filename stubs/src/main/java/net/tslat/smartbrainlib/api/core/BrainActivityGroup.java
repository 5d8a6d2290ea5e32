// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.BrainActivityGroup: an activity's behaviours, in run order.
package net.tslat.smartbrainlib.api.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class BrainActivityGroup<T extends LivingEntity> {
    /** Activity names (the stand-in has no vanilla Activity class). */
    public static final String CORE = "core";
    public static final String IDLE = "idle";
    public static final String FIGHT = "fight";
    public static final String NONE = "none";

    private final String activity;
    private int priorityStart = 0;
    private final List<Behavior<? super T>> behaviours = new ArrayList<>();
    private final Set<Pair<MemoryModuleType<?>, MemoryStatus>> activityStartMemoryConditions = new LinkedHashSet<>();
    private final Set<MemoryModuleType<?>> wipedMemoriesOnFinish = new LinkedHashSet<>();

    public BrainActivityGroup(String activity) {
        this.activity = activity;
    }

    /** Appends behaviours (raw, so any Behavior is accepted whatever the receiver's type argument). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BrainActivityGroup<T> behaviours(Behavior... behaviours) {
        for (Behavior behaviour : behaviours) {
            if (behaviour != null)
                this.behaviours.add(behaviour);
        }
        return this;
    }

    public BrainActivityGroup<T> priority(int priorityStart) {
        this.priorityStart = priorityStart;
        return this;
    }

    public BrainActivityGroup<T> onlyStartWithMemoryStatus(MemoryModuleType<?> memory, MemoryStatus status) {
        this.activityStartMemoryConditions.add(Pair.of(memory, status));
        return this;
    }

    public BrainActivityGroup<T> wipeMemoriesWhenFinished(MemoryModuleType<?>... memories) {
        Collections.addAll(this.wipedMemoriesOnFinish, memories);
        return this;
    }

    public BrainActivityGroup<T> requireAndWipeMemoriesOnUse(MemoryModuleType<?>... memories) {
        for (MemoryModuleType<?> memory : memories)
            onlyStartWithMemoryStatus(memory, MemoryStatus.VALUE_PRESENT);
        return wipeMemoriesWhenFinished(memories);
    }

    public String getActivity() {
        return activity;
    }

    public int getPriorityStart() {
        return priorityStart;
    }

    public List<Behavior<? super T>> getBehaviours() {
        return behaviours;
    }

    public Set<Pair<MemoryModuleType<?>, MemoryStatus>> getActivityStartMemoryConditions() {
        return activityStartMemoryConditions;
    }

    public Set<MemoryModuleType<?>> getWipedMemoriesOnFinish() {
        return wipedMemoriesOnFinish;
    }

    public static <T extends LivingEntity> BrainActivityGroup<T> empty() {
        return new BrainActivityGroup<>(NONE);
    }

    /** CORE activity, priorities from 0. */
    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> coreTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>(CORE).priority(0).behaviours(behaviours);
    }

    /** IDLE activity, priorities from 10. */
    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> idleTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>(IDLE).priority(10).behaviours(behaviours);
    }

    /** FIGHT activity, priorities from 10; needs ATTACK_TARGET and erases it when the activity ends. */
    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> fightTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>(FIGHT).priority(10).behaviours(behaviours)
                .requireAndWipeMemoriesOnUse(MemoryModuleType.f_26372_);
    }
}
