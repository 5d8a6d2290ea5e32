package net.velvaro.ai.memory;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * A shared static cache keyed by the resolved UUID. It outlives any one server unless load or
 * clear resets it.
 */
public class OpponentMemoryManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<UUID, OpponentMemory> MEMORY_CACHE = new ConcurrentHashMap<>();

    // Max number of unique mob type profiles kept
    public static final int MAX_NON_PLAYER_PROFILES = 100;

    /**
     * Derives a stable UUID for any entity. Preserves real UUIDs for players.
     * Generates an offline name-based UUID for non-player entities.
     */
    public static UUID resolveOpponentUUID(LivingEntity target) {
        if (target == null) return null;
        if (target instanceof Player player) {
            return player.m_20148_();
        }
        // Generate stable UUID for the mob type using its registry ID
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        // Every mob of one type maps to the same profile. Changing the prefix or the encoding
        // leaves saved mob profiles unreachable.
        return UUID.nameUUIDFromBytes(("mob_type:" + key.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Tracks or loads profile for the targeted opponent
     */
    public static OpponentMemory getOrCreateProfile(LivingEntity target) {
        if (target == null) return null;
        UUID uuid = resolveOpponentUUID(target);
        // computeIfAbsent makes concurrent first lookups share one instance. The refresh runs on
        // every call and updates last-seen.
        OpponentMemory memory = MEMORY_CACHE.computeIfAbsent(uuid, OpponentMemory::new);
        memory.updateTargetDetails(target);

        // Prune old mob entries to enforce max non-player profile quota
        if (!(target instanceof Player)) {
            // Pruning runs only for non-player lookups, and player profiles are never removed. It
            // runs after the refresh, so the entry just touched carries the newest last-seen time.
            pruneStaleMobProfiles();
        }

        return memory;
    }

    /**
     * Returns profile for a given entity if tracked
     */
    public static OpponentMemory getProfile(LivingEntity target) {
        if (target == null) return null;
        UUID uuid = resolveOpponentUUID(target);
        return uuid != null ? MEMORY_CACHE.get(uuid) : null;
    }

    public static OpponentMemory getProfile(UUID uuid) {
        return uuid != null ? MEMORY_CACHE.get(uuid) : null;
    }

    /**
     * Fetches all memory profiles
     */
    public static Collection<OpponentMemory> getAllProfiles() {
        // This is a live view of the cache, not a copy.
        return MEMORY_CACHE.values();
    }

    /**
     * Removes the oldest non-player mob profile if our limit is breached
     */
    private static void pruneStaleMobProfiles() {
        long nonPlayerCount = MEMORY_CACHE.values().stream().filter(m -> !m.isPlayer()).count();
        // At most one entry is removed per call. A cache that is several entries over the limit
        // shrinks by one each time.
        if (nonPlayerCount > MAX_NON_PLAYER_PROFILES) {
            // Find the oldest entry by last seen time
            MEMORY_CACHE.values().stream()
                    .filter(m -> !m.isPlayer())
                    .min(Comparator.comparingLong(OpponentMemory::getLastSeenTime))
                    .ifPresent(oldest -> MEMORY_CACHE.remove(oldest.getOpponentUUID()));
        }
    }

    /**
     * Loads the dat file of opponent memories from the world folder
     */
    public static void load(MinecraftServer server) {
        if (server == null) return;
        try {
            Path dataPath = server.m_129843_(LevelResource.f_78182_).resolve("data").resolve("jneuralc");
            File file = dataPath.resolve("opponent_memory.dat").toFile();

            // When no file exists the cache is not cleared, so any profiles already held stay.
            if (!file.exists()) {
                LOGGER.info("[JJC Neural Combat] No existing opponent memory file found. Initialized fresh memory cache.");
                return;
            }

            CompoundTag root = NbtIo.m_128937_(file);
            net.minecraft.nbt.ListTag list = root.m_128437_("Opponents", 10); // 10 = CompoundTag tag type

            // Clearing happens only after the file has been read. A read failure jumps to the
            // catch and leaves the cache untouched.
            MEMORY_CACHE.clear();
            int playerCount = 0;
            int mobCount = 0;
            for (int i = 0; i < list.size(); i++) {
                CompoundTag tag = list.m_128728_(i);
                OpponentMemory mem = OpponentMemory.fromNbt(tag);
                if (mem != null) {
                    MEMORY_CACHE.put(mem.getOpponentUUID(), mem);
                    if (mem.isPlayer()) playerCount++;
                    else mobCount++;
                }
            }

            // Apply pruning quota right after loading
            pruneStaleMobProfiles();

            LOGGER.info("[JJC Neural Combat] Successfully loaded {} persistent opponent memory records ({} players, {} mob types).",
                    MEMORY_CACHE.size(), playerCount, mobCount);

        } catch (Exception e) {
            LOGGER.error("[JJC Neural Combat] Failed to load opponent memory records", e);
        }
    }

    /**
     * Saves the memory list to the .dat file in the world folder
     */
    public static void save(MinecraftServer server) {
        if (server == null) return;
        try {
            Path dataPath = server.m_129843_(LevelResource.f_78182_).resolve("data").resolve("jneuralc");
            File jncDir = dataPath.toFile();
            if (!jncDir.exists()) {
                jncDir.mkdirs();
            }

            // Run pruning before save
            pruneStaleMobProfiles();

            File file = dataPath.resolve("opponent_memory.dat").toFile();
            CompoundTag root = new CompoundTag();
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();

            int playerCount = 0;
            int mobCount = 0;
            for (OpponentMemory mem : MEMORY_CACHE.values()) {
                list.add(mem.toNbt());
                if (mem.isPlayer()) playerCount++;
                else mobCount++;
            }

            root.m_128365_("Opponents", list);

            // The whole cache is written each time, replacing the previous file contents.
            NbtIo.m_128944_(root, file);
            LOGGER.info("[JJC Neural Combat] Saved {} opponent memory records ({} players, {} mob types) to disk.",
                    MEMORY_CACHE.size(), playerCount, mobCount);
        } catch (Exception e) {
            LOGGER.error("[JJC Neural Combat] Failed to save opponent memory records", e);
        }
    }

    public static void clear() {
        MEMORY_CACHE.clear();
    }
}
