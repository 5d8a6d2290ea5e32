// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryModuleType (1.20.1): memory keys (SRG-named constants).
package net.minecraft.world.entity.ai.memory;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;

public class MemoryModuleType<U> {
    /** NEAREST_PLAYERS */
    public static final MemoryModuleType<List<Player>> f_26367_ = named("nearest_players");
    /** NEAREST_VISIBLE_PLAYER */
    public static final MemoryModuleType<Player> f_26368_ = named("nearest_visible_player");
    /** NEAREST_VISIBLE_ATTACKABLE_PLAYER */
    public static final MemoryModuleType<Player> f_148206_ = named("nearest_visible_targetable_player");
    /** WALK_TARGET */
    public static final MemoryModuleType<WalkTarget> f_26370_ = named("walk_target");
    /** LOOK_TARGET */
    public static final MemoryModuleType<PositionTracker> f_26371_ = named("look_target");
    /** ATTACK_TARGET */
    public static final MemoryModuleType<LivingEntity> f_26372_ = named("attack_target");
    /** PATH (no path finding here: never holds a value) */
    public static final MemoryModuleType<Object> f_26377_ = named("path");
    /** HURT_BY */
    public static final MemoryModuleType<DamageSource> f_26381_ = named("hurt_by");
    /** HURT_BY_ENTITY */
    public static final MemoryModuleType<LivingEntity> f_26382_ = named("hurt_by_entity");
    /** CANT_REACH_WALK_TARGET_SINCE */
    public static final MemoryModuleType<Long> f_26326_ = named("cant_reach_walk_target_since");
    /** NEAREST_LIVING_ENTITIES */
    public static final MemoryModuleType<List<LivingEntity>> f_148204_ = named("nearest_living_entities");
    /** NEAREST_VISIBLE_LIVING_ENTITIES */
    public static final MemoryModuleType<NearestVisibleLivingEntities> f_148205_ = named("nearest_visible_living_entities");

    private final Optional<?> codec;
    private String name;

    public MemoryModuleType(Optional<?> codec) {
        this.codec = codec == null ? Optional.empty() : codec;
    }

    public MemoryModuleType() {
        this(Optional.empty());
    }

    private static <U> MemoryModuleType<U> named(String name) {
        MemoryModuleType<U> type = new MemoryModuleType<>(Optional.empty());
        type.name = "minecraft:" + name;
        return type;
    }

    /** getCodec (always empty: memories are not saved here). */
    public Optional<?> m_26388_() {
        return codec;
    }

    @Override
    public String toString() {
        return name != null ? name : "MemoryModuleType@" + Integer.toHexString(System.identityHashCode(this));
    }
}
