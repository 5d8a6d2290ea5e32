// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryModuleType (1.20.1): memory keys (SRG-named constants).
package net.minecraft.world.entity.ai.memory;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;

/**
 * Only seven keys exist here, and the constructor drops the codec that Minecraft keeps for saving
 * memories.
 */
public class MemoryModuleType<U> {
    /** NEAREST_PLAYERS */
    public static final MemoryModuleType<List<Player>> f_26367_ = new MemoryModuleType<>(Optional.empty());
    /** WALK_TARGET */
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>(Optional.empty());
    /** LOOK_TARGET */
    public static final MemoryModuleType<PositionTracker> f_26371_ = new MemoryModuleType<>(Optional.empty());
    /** ATTACK_TARGET */
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>(Optional.empty());
    /** HURT_BY_ENTITY */
    public static final MemoryModuleType<LivingEntity> f_26382_ = new MemoryModuleType<>(Optional.empty());
    /** NEAREST_LIVING_ENTITIES */
    public static final MemoryModuleType<List<LivingEntity>> f_148204_ = new MemoryModuleType<>(Optional.empty());
    /** NEAREST_VISIBLE_LIVING_ENTITIES */
    public static final MemoryModuleType<NearestVisibleLivingEntities> f_148205_ = new MemoryModuleType<>(Optional.empty());

    /** @param codec how the memory is saved (memories are not saved here). */
    public MemoryModuleType(Optional<?> codec) {
    }
}
