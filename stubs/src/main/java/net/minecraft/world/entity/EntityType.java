// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (1.20.1): factory and size of an entity kind;
// create/spawn; its id comes from the entity registry map.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<ItemEntity> f_20461_ = register("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String builtId;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String builtId) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.builtId = builtId;
    }

    private static <T extends Entity> EntityType<T> register(String path, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(path);
        BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    /** byString */
    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id)));
    }

    /** Stand-in: this type's id (registry key, else the id given to build). */
    public ResourceLocation id() {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(this);
        return key != null ? key : builtId != null ? new ResourceLocation(builtId) : null;
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        return m_262451_(level, null, null, pos, reason, false, false);
    }

    /** spawn: create, position at the block (centred), finalizeSpawn for mobs, consumer, add to the level. */
    public T m_262451_(ServerLevel level, CompoundTag tag, Consumer<T> consumer, BlockPos pos, MobSpawnType reason,
            boolean alignPosition, boolean invertY) {
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        // The yaw is not wrapped to -180..180, alignPosition and invertY are ignored, and mobs get
        // no head or body rotation and play no ambient sound, unlike the game.
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.m_213780_().m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(pos), reason, null, tag);
        }
        if (consumer != null) {
            consumer.accept(entity);
        }
        level.m_7967_(entity);
        return entity;
    }

    /** is(tag): tags come from data packs, and there are none here, so no type is in a tag. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return false;
    }

    public Component m_20676_() {
        ResourceLocation id = id();
        String key = id == null ? "entity.unknown" : "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        return Component.m_237115_(key);
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return "EntityType[" + (id == null ? "?" : id) + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20398_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is ignored, while the game's builder keeps it for the type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>(null);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20398_(width, height);
            return this;
        }

        /**
         * The range is ignored, while the game's builder keeps it as the client tracking range.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, dimensions, id);
        }
    }
}
