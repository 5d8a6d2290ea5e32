/*
 * Finds, lists and removes BaseNeuralEntity instances by scanning every entity each level from
 * m_129785_() yields. The query methods count an entity only when m_6084_() is true and
 * m_213877_() is false, while the removal methods only require m_213877_() to be false. The
 * shorter overloads forward with a null except, which matches no entity, and the type variants add
 * an identity test on m_6095_(). lookupEntityType turns text into a registered EntityType for
 * those variants; nothing is cached, so each call repeats the full scan.
 */
package net.velvaro.util;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.mob.BaseNeuralEntity;

/**
 * Tracks and manages active neural mobs across all levels of a server.
 */
public class NeuralMobHelper {

    public static boolean hasActiveNeuralMob(MinecraftServer server) {
        return hasActiveNeuralMob(server, null);
    }

    public static boolean hasActiveNeuralMob(MinecraftServer server, @Nullable Entity except) {
        // A null server gives false rather than throwing; the scan stops at the first match, so
        // the result says nothing about how many mobs exist.
        if (server == null) return false;
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Skipping except lets a mob ask whether any other neural mob is present without
                // counting itself.
                if (entity == except) continue;
                if (entity instanceof BaseNeuralEntity && entity.m_6084_() && !entity.m_213877_()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasActiveNeuralMobOfType(MinecraftServer server, EntityType<?> type) {
        return hasActiveNeuralMobOfType(server, type, null);
    }

    public static boolean hasActiveNeuralMobOfType(MinecraftServer server, EntityType<?> type, @Nullable Entity except) {
        if (server == null || type == null) return false;
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity == except) continue;
                // Types are compared by reference, so the argument must be the registered
                // instance, such as one returned by lookupEntityType.
                if (entity.m_6095_() == type && entity instanceof BaseNeuralEntity && entity.m_6084_() && !entity.m_213877_()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<BaseNeuralEntity> getAllActiveNeuralMobs(MinecraftServer server) {
        List<BaseNeuralEntity> mobs = new ArrayList<>();
        // A null server gives an empty list; otherwise mobs appear in level order, then each
        // level's entity order.
        if (server == null) return mobs;
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof BaseNeuralEntity baseNeural && (entity.m_6084_() && !entity.m_213877_())) {
                    mobs.add(baseNeural);
                }
            }
        }
        return mobs;
    }

    public static int removeAllNeuralMobs(MinecraftServer server) {
        return removeOtherNeuralMobs(server, null);
    }

    public static int removeOtherNeuralMobs(MinecraftServer server, @Nullable Entity except) {
        if (server == null) return 0;
        // Matches are gathered first and m_146870_ runs only after every level is scanned, so no
        // call happens while a level's entities are being iterated.
        List<Entity> toDiscard = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity == except) continue;
                // Unlike the query methods this filter omits the m_6084_ test, so entities failing
                // it are still removed and counted.
                if (entity instanceof BaseNeuralEntity && !entity.m_213877_()) {
                    toDiscard.add(entity);
                }
            }
        }
        for (Entity entity : toDiscard) {
            entity.m_146870_();
        }
        // The count is the number of entities m_146870_ was called on, and 0 for a null server.
        return toDiscard.size();
    }

    public static int removeNeuralMobsOfType(MinecraftServer server, EntityType<?> type) {
        return removeOtherNeuralMobsOfType(server, type, null);
    }

    public static int removeOtherNeuralMobsOfType(MinecraftServer server, EntityType<?> type, @Nullable Entity except) {
        if (server == null || type == null) return 0;
        List<Entity> toDiscard = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity == except) continue;
                // Same collect-then-discard order as removeOtherNeuralMobs, narrowed by the
                // reference test on type.
                if (entity.m_6095_() == type && entity instanceof BaseNeuralEntity && !entity.m_213877_()) {
                    toDiscard.add(entity);
                }
            }
        }
        for (Entity entity : toDiscard) {
            entity.m_146870_();
        }
        return toDiscard.size();
    }
    
    /** The entity type registered under this id, or null for an unknown or malformed id. */
    @Nullable
    public static EntityType<?> lookupEntityType(@Nullable String id) {
        if (id == null || id.isBlank()) return null;
        try {
            // Surrounding spaces are trimmed; an id with no namespace takes ResourceLocation's
            // default one, and invalid characters make the constructor throw, which the catch
            // turns into null.
            ResourceLocation key = new ResourceLocation(id.trim());
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(key);
            // The registry answers unknown ids with its default entry
            return type != null && key.equals(ForgeRegistries.ENTITY_TYPES.getKey(type)) ? type : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

}
