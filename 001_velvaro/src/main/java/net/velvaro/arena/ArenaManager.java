package net.velvaro.arena;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;
import net.velvaro.util.ArenaBuilder;
import net.velvaro.util.NeuralMobHelper;
import net.velvaro.util.NeuralMobInfo;

import org.slf4j.Logger;

/**
 * Runs the single arena of the server: building and restoring its blocks, spawning the neural agent(s)
 * and, in simulation mode, the waves of opponents round after round. The arena is saved under
 * {@code <world>/data/jneuralc/active_arena.dat} so that a crashed server can put the blocks back.
 * <p>
 * Also loaded on the client (the arena screen reads the two lists and {@link #getCleanAgentName}), so
 * the static initialisation touches only plain Java and {@link NeuralMobInfo}.
 */
public final class ArenaManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** The JujutsuCraft opponents a simulation can spawn. */
    public static final List<String> DEFAULT_MOB_POOL = List.of(
            "jujutsucraft:itadori_yuji_shinjuku",
            "jujutsucraft:gojo_satoru",
            "jujutsucraft:sukuna",
            "jujutsucraft:sukuna_fushiguro",
            "jujutsucraft:fushiguro_toji",
            "jujutsucraft:todo_aoi",
            "jujutsucraft:okkotsu_yuta_culling_game",
            "jujutsucraft:merged_beast_agito",
            "jujutsucraft:eight_handled_sword_divergent_sila_divine_general_mahoraga");

    // Synergy teams the arena can field as one agent entry (ids of the CombatSynergyGroups)
    private static final Map<String, String> TEAM_NAMES = Map.of(
            "team_todo_yuji_brotherhood", "Brotherhood (Todo & Yuji)",
            "team_sukuna_mahoraga_agito", "Shadow Trio (Sukuna, Mahoraga & Agito)",
            "team_yuta_rika_mutual_love", "Mutual Love (Yuta & Rika)");
    /**
     * Keys must match the TEAM_NAMES keys and the ids added in buildNeuralMobOptions. Lookups
     * strip any namespace first, so "jneuralc:team_x" and "team_x" both resolve.
     */
    private static final Map<String, List<String>> TEAM_MEMBERS = Map.of(
            "team_todo_yuji_brotherhood", List.of("jneuralc:neural_todo", "jneuralc:neural_yuji"),
            "team_sukuna_mahoraga_agito", List.of("jneuralc:neural_sukuna_fushiguro", "jneuralc:neural_mahoraga", "jneuralc:neural_agito"),
            "team_yuta_rika_mutual_love", List.of("jneuralc:neural_yuta", "jneuralc:neural_rika"));

    /** The agents the arena can field: every neural mob (Toji first), then the synergy teams. */
    public static final List<String> NEURAL_MOB_OPTIONS = buildNeuralMobOptions();

    private static final String SAVE_FILE = "active_arena.dat";
    /**
     * Used when an opponent id is unknown. It is also written to disk in place of a null fixed
     * type.
     */
    private static final String FALLBACK_OPPONENT = "jujutsucraft:itadori_yuji_shinjuku";

    /**
     * Only one arena exists at a time. createArena clears the previous one first.
     */
    private static ArenaInstance activeArena;
    // Mobs of an arena left over by a crash that were not loaded when the blocks were restored
    private static final Set<UUID> LEFTOVER_MOBS = new HashSet<>();

    private ArenaManager() {
    }

    private static List<String> buildNeuralMobOptions() {
        List<String> options = new ArrayList<>(NeuralMobInfo.getNamespacedKeys());
        options.add("team_todo_yuji_brotherhood");
        options.add("team_sukuna_mahoraga_agito");
        options.add("team_yuta_rika_mutual_love");
        return List.copyOf(options);
    }

    /** Readable name of a team entry ({@code team_<id>}) or of a combined entry ({@code a,b} / {@code a+b}). */
    public static String getCleanAgentName(String id) {
        if (id == null) return "";
        // When there is no ':', indexOf gives -1 and substring(0) keeps the whole id.
        String teamName = TEAM_NAMES.get(id.substring(id.indexOf(':') + 1));
        if (teamName != null) return teamName;

        List<String> names = new ArrayList<>();
        for (String part : id.split("[,+]")) {
            String key = part.trim();
            if (key.isEmpty()) continue;
            NeuralMobInfo info = NeuralMobInfo.fromKey(key);
            names.add(info != null ? info.getDisplayName() : key.substring(key.indexOf(':') + 1).replace('_', ' '));
        }
        return String.join(" + ", names);
    }

    public static ArenaInstance getActiveArena() {
        return activeArena;
    }

    public static boolean isArenaActive() {
        return activeArena != null;
    }

    // ---------------------------------------------------------------- create

    public static void createArena(ServerPlayer player, int radius, int height, boolean simulationMode, int opponentCount,
            boolean randomOpponents, String fixedMobType, boolean healMob, List<String> excludedMobs, String neuralMobType) {
        MinecraftServer server = player.f_8924_;
        List<EntityType<?>> agentTypes = resolveAgentTypes(neuralMobType);
        // An unknown agent is rejected before clearing, so a bad id leaves the running arena
        // untouched.
        if (agentTypes.isEmpty()) {
            player.m_213846_(Component.m_237113_("§c[JJC Neural Combat] Unknown arena agent: " + neuralMobType));
            return;
        }

        clearActiveArena(server, false);

        // Radius is clamped to 10..64 and height to 6..64. Opponents are clamped to 1..10 in
        // simulation; a duel only forbids negatives and spawns no waves.
        int r = Mth.m_14045_(radius, 10, 64);
        int h = Mth.m_14045_(height, 6, 64);
        int count = simulationMode ? Mth.m_14045_(opponentCount, 1, 10) : Math.max(0, opponentCount);
        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_();

        // Keep every block the builder writes (floor -2 .. ceiling +height inside the circle), then build
        Map<BlockPos, BlockState> previousBlocks = new HashMap<>();
        // The snapshot covers a disc of radius r from y-2 to y+h. Example: r = 10 gives 317
        // columns, and with h = 6 that is 9 layers, so 2853 positions. Blocks written outside this
        // volume are never recorded or restored.
        int rSq = r * r;
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                if (x * x + z * z > rSq) continue;
                for (int y = -2; y <= h; y++) {
                    BlockPos pos = new BlockPos(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    previousBlocks.put(pos, level.m_8055_(pos));
                }
            }
        }
        ArenaBuilder.buildArena(level, center, r, h);
        // Only the cells the build actually changed need restoring
        previousBlocks.entrySet().removeIf(e -> e.getValue().equals(level.m_8055_(e.getKey())));

        ArenaInstance arena = new ArenaInstance(level.m_46472_(), center, r, h, player.m_20148_(), null, previousBlocks,
                simulationMode, count, randomOpponents, fixedMobType, healMob, excludedMobs, neuralMobType);
        arena.roundNumber = 1;
        // Active before spawning, else the join event discards same-type team mates
        activeArena = arena;

        // Agents spawn before the wave so spawnWave can aim opponents at them.
        for (EntityType<?> type : agentTypes) {
            spawnAgent(level, arena, type);
        }
        if (simulationMode) {
            spawnWave(level, arena);
        } else if (!player.m_7500_() && !player.m_5833_()) {
            // Duel: the player is the opponent
            for (UUID uuid : arena.neuralMobUUIDs) {
                if (level.m_8791_(uuid) instanceof LivingEntity agent) {
                    BrainUtils.setTargetOfEntity(agent, player);
                }
            }
        }

        // Saved at once so that a crash right after building can still put the blocks back.
        saveArenaToDisk(server);
        player.m_213846_(Component.m_237113_(simulationMode
                ? String.format("§a[JJC Neural Combat] Simulation arena built (radius %d, height %d): %s vs %d opponent(s). Round 1.",
                        r, h, getAgentName(neuralMobType), count)
                : String.format("§a[JJC Neural Combat] Duel arena built (radius %d, height %d): %s vs you. §e/jnc arena stop§a ends it.",
                        r, h, getAgentName(neuralMobType))));
    }

    // ---------------------------------------------------------------- tick

    public static void tick(MinecraftServer server) {
        // Runs even when no arena is active, because leftovers come from a previous server run.
        if (!LEFTOVER_MOBS.isEmpty()) {
            discardLeftoverMobs(server);
        }
        ArenaInstance arena = activeArena;
        if (arena == null) return;
        // If the dimension is not loaded, the arena waits rather than ending.
        ServerLevel level = server.m_129880_(arena.dimension);
        if (level == null) return;

        Entity playerEntity = level.m_8791_(arena.playerUUID);
        // The player is looked up only in the arena's level, so a player in another dimension
        // counts as absent.
        ServerPlayer player = playerEntity instanceof ServerPlayer sp ? sp : null;
        boolean changed;

        if (!arena.simulationMode) {
            changed = pruneDead(level, arena.neuralMobUUIDs);
            // Duel ends when the agents are gone or the player is dead, offline or elsewhere
            if (arena.neuralMobUUIDs.isEmpty() || player == null || !player.m_6084_()) {
                clearActiveArena(server, true);
                return;
            }
        } else {
            // Away from the player the mobs may just be unloaded (not dead): wait for the player to come back
            double reach = arena.radius + 32.0;
            if (player == null || player.m_20275_(arena.center.m_123341_() + 0.5, arena.center.m_123342_(),
                    arena.center.m_123343_() + 0.5) > reach * reach) {
                return;
            }
            // The non-short-circuit '|' makes sure both lists are always pruned.
            changed = pruneDead(level, arena.neuralMobUUIDs) | pruneDead(level, arena.activeOpponentUUIDs);

            // Bring back agents that died
            for (EntityType<?> type : resolveAgentTypes(arena.neuralMobType)) {
                if (!hasLivingAgentOfType(level, arena, type)) {
                    Entity agent = spawnAgent(level, arena, type);
                    if (agent instanceof LivingEntity living) {
                        targetFirstOpponent(level, living, arena);
                    }
                    changed = true;
                }
            }

            // A new round starts only when every opponent of the wave is gone. The player is
            // non-null here because of the reach check above.
            if (arena.activeOpponentUUIDs.isEmpty()) {
                arena.roundNumber++;
                if (arena.healMobBetweenRounds) {
                    for (UUID uuid : arena.neuralMobUUIDs) {
                        if (level.m_8791_(uuid) instanceof LivingEntity agent) {
                            agent.m_21153_(agent.m_21233_());
                        }
                    }
                }
                spawnWave(level, arena);
                player.m_213846_(Component.m_237113_("§b[JJC Neural Combat] Round " + arena.roundNumber + " begins."));
                changed = true;
            }
        }

        // Disk writes happen only on ticks where a list or round changed.
        if (changed) {
            syncMobUUID(arena);
            saveArenaToDisk(server);
        }
    }

    // ---------------------------------------------------------------- clear

    public static void clearActiveArena(MinecraftServer server, boolean notify) {
        ArenaInstance arena = activeArena;
        if (arena == null) return;
        // Cleared first, so a second call returns at once.
        activeArena = null;

        ServerLevel level = server.m_129880_(arena.dimension);
        if (level != null) {
            discardMobs(level, arena.neuralMobUUIDs);
            discardMobs(level, arena.activeOpponentUUIDs);
            restoreBlocks(level, arena);
        } else {
            // The save file is still deleted below, so these blocks are not retried at the next
            // start.
            LOGGER.warn("[JJC Neural Combat] Arena dimension {} is not loaded; its blocks were not restored.", arena.dimension);
        }
        deleteSaveFile(server);

        if (notify) {
            // Only the arena's owner is told, and only if online.
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player.m_20148_().equals(arena.playerUUID)) {
                    player.m_213846_(Component.m_237113_("§e[JJC Neural Combat] Arena closed, the terrain has been restored."));
                }
            }
        }
    }

    // ---------------------------------------------------------------- disk

    public static void saveArenaToDisk(MinecraftServer server) {
        ArenaInstance arena = activeArena;
        if (server == null || arena == null) return;
        // Errors are logged and not rethrown, so a failed save never stops the tick.
        try {
            File file = getSaveFile(server);
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(writeArena(arena), file);
        } catch (Exception e) {
            LOGGER.error("[JJC Neural Combat] Failed to save the active arena", e);
        }
    }

    /** At server start: a leftover arena file is read, its blocks restored, its mobs removed, and the file deleted. */
    public static void recoverAndClearSavedArena(MinecraftServer server) {
        File file = getSaveFile(server);
        if (!file.exists()) return;

        CompoundTag root;
        try {
            // An unreadable file is deleted so that it does not fail again at every start.
            root = NbtIo.m_128937_(file);
        } catch (IOException e) {
            LOGGER.error("[JJC Neural Combat] Cannot read the leftover arena file {}; it is discarded.", file, e);
            deleteSaveFile(server);
            return;
        }
        // Block states are read against the block registry (the same in every level)
        ArenaInstance arena = readArena(root, server.m_129783_().m_246945_(Registries.f_256747_));
        ServerLevel level = server.m_129880_(arena.dimension);
        if (level != null) {
            restoreBlocks(level, arena);
        } else {
            LOGGER.warn("[JJC Neural Combat] Leftover arena dimension {} is not loaded; its blocks were not restored.", arena.dimension);
        }

        // Mobs whose chunks are not loaded yet are removed by tick() once they appear
        LEFTOVER_MOBS.addAll(arena.neuralMobUUIDs);
        LEFTOVER_MOBS.addAll(arena.activeOpponentUUIDs);
        // Mobs already loaded are removed now. The rest stay in LEFTOVER_MOBS.
        discardLeftoverMobs(server);

        deleteSaveFile(server);
        LOGGER.info("[JJC Neural Combat] Restored {} blocks of a leftover arena at {}.",
                arena.previousBlocks != null ? arena.previousBlocks.size() : 0, arena.center);
    }

    // ---------------------------------------------------------------- helpers

    private static String getAgentName(String id) {
        // Team and combined ids get the readable name. A single id uses the entity type's name,
        // and an unknown id is shown as given ("null" for null).
        if (id != null && (id.contains("team_") || id.contains(",") || id.contains("+"))) {
            return getCleanAgentName(id);
        }
        EntityType<?> type = NeuralMobHelper.lookupEntityType(id);
        return type != null ? type.m_20676_().getString() : String.valueOf(id);
    }

    private static List<EntityType<?>> resolveAgentTypes(String neuralMobType) {
        List<EntityType<?>> types = new ArrayList<>();
        if (neuralMobType == null) return types;
        // A team id yields its members. Any other id is split on ',' or '+'. Unknown ids are
        // skipped and duplicates kept once, so "a+a" gives one type.
        List<String> ids = TEAM_MEMBERS.get(neuralMobType.substring(neuralMobType.indexOf(':') + 1));
        if (ids == null) {
            ids = List.of(neuralMobType.split("[,+]"));
        }
        for (String id : ids) {
            EntityType<?> type = NeuralMobHelper.lookupEntityType(id.trim());
            if (type != null && !types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    private static Entity spawnAgent(ServerLevel level, ArenaInstance arena, EntityType<?> type) {
        // The index is the number of agents already listed. Agents stand radius/2 blocks on the -x
        // side (integer division, so radius 25 gives 12) and spread along z.
        int index = arena.neuralMobUUIDs.size();
        BlockPos pos = new BlockPos(arena.center.m_123341_() - arena.radius / 2, arena.center.m_123342_(),
                arena.center.m_123343_() + spread(index));
        Entity agent = type.m_262496_(level, pos, MobSpawnType.MOB_SUMMONED);
        if (agent != null) {
            // neuralMobType is non-null here, since spawnAgent runs only after resolveAgentTypes
            // found a type.
            if (TEAM_MEMBERS.containsKey(arena.neuralMobType.substring(arena.neuralMobType.indexOf(':') + 1))) {
                linkTeamMember(level, arena, agent);
            }
            arena.neuralMobUUIDs.add(agent.m_20148_());
            // mobUUID is the first agent spawned; syncMobUUID moves it when that one is gone.
            if (arena.mobUUID == null) {
                arena.mobUUID = agent.m_20148_();
            }
        }
        return agent;
    }

    /** Links a team member as the game does: one shared friend_num, Yuta and his Rika by OWNER_UUID / RIKA_UUID. */
    private static void linkTeamMember(ServerLevel level, ArenaInstance arena, Entity agent) {
        // The new agent plus every member currently loaded. Unloaded members are skipped and keep
        // their own friend_num.
        List<Entity> team = new ArrayList<>(List.of(agent));
        double friendNum = 0.0;
        for (UUID uuid : arena.neuralMobUUIDs) {
            Entity member = level.m_8791_(uuid);
            if (member == null) continue;
            team.add(member);
            // The first non-zero number among existing members wins, so a newcomer adopts the
            // team's number.
            if (friendNum == 0.0) friendNum = member.getPersistentData().m_128459_("friend_num");
            if (member instanceof NeuralOkkotsuYutaCullingGameEntity && agent instanceof NeuralRika2Entity) linkRika(member, agent);
            if (member instanceof NeuralRika2Entity && agent instanceof NeuralOkkotsuYutaCullingGameEntity) linkRika(agent, member);
        }
        // A member left alone (Rika without Yuta) drops its friend_num: the whole team takes one again
        double shared = friendNum != 0.0 ? friendNum : 1.0 + level.m_213780_().m_188500_();
        team.forEach(e -> e.getPersistentData().m_128347_("friend_num", shared));
    }

    private static void linkRika(Entity yuta, Entity rika) {
        rika.getPersistentData().m_128359_("OWNER_UUID", yuta.m_20149_());
        yuta.getPersistentData().m_128359_("RIKA_UUID", rika.m_20149_());
    }

    private static void spawnWave(ServerLevel level, ArenaInstance arena) {
        // Both bounds of the random pick are inclusive, hence size - 1.
        List<String> pool = arena.getEligibleMobPool();
        for (int i = 0; i < arena.opponentCount; i++) {
            String id = arena.randomOpponents
                    ? pool.get(level.m_213780_().m_216332_(0, pool.size() - 1))
                    : arena.fixedOpponentType;
            EntityType<?> type = NeuralMobHelper.lookupEntityType(id);
            // If the fallback type is unknown too, the rest of the wave is not spawned.
            if (type == null) {
                type = NeuralMobHelper.lookupEntityType(FALLBACK_OPPONENT);
                if (type == null) return;
            }
            // Rows of five on the side facing the agents
            BlockPos pos = new BlockPos(arena.center.m_123341_() + arena.radius / 2 + (i / 5) * 2, arena.center.m_123342_(),
                    arena.center.m_123343_() + spread(i % 5));
            Entity opponent = type.m_262496_(level, pos, MobSpawnType.MOB_SUMMONED);
            if (opponent == null) continue;
            arena.activeOpponentUUIDs.add(opponent.m_20148_());
            if (opponent instanceof Mob mob) {
                // Persistence keeps opponents from despawning mid-round.
                mob.m_21530_();
                List<UUID> agents = arena.neuralMobUUIDs;
                // Opponents are shared round-robin: opponent i targets agent i mod agent count.
                if (!agents.isEmpty() && level.m_8791_(agents.get(i % agents.size())) instanceof LivingEntity agent) {
                    mob.m_6710_(agent);
                }
            }
        }
        // After the whole wave exists, every agent targets the first living opponent.
        for (UUID uuid : arena.neuralMobUUIDs) {
            if (level.m_8791_(uuid) instanceof LivingEntity agent) {
                targetFirstOpponent(level, agent, arena);
            }
        }
    }

    private static void targetFirstOpponent(ServerLevel level, LivingEntity agent, ArenaInstance arena) {
        for (UUID uuid : arena.activeOpponentUUIDs) {
            if (level.m_8791_(uuid) instanceof LivingEntity opponent && opponent.m_6084_()) {
                BrainUtils.setTargetOfEntity(agent, opponent);
                return;
            }
        }
    }

    /** 0, +2, -2, +4, -4, ... blocks along z. */
    private static int spread(int index) {
        // Example: index 0 gives 0, 1 gives +2, 2 gives -2, 3 gives +4, and 4 gives -4.
        int step = (index + 1) / 2 * 2;
        return index % 2 == 1 ? step : -step;
    }

    /**
     * An agent whose entity is not loaded counts as missing.
     */
    private static boolean hasLivingAgentOfType(ServerLevel level, ArenaInstance arena, EntityType<?> type) {
        for (UUID uuid : arena.neuralMobUUIDs) {
            Entity e = level.m_8791_(uuid);
            if (e != null && e.m_6095_() == type) return true;
        }
        return false;
    }

    /** Drops the UUIDs of mobs that are dead, removed or gone; true if any was dropped. */
    private static boolean pruneDead(ServerLevel level, List<UUID> uuids) {
        return uuids.removeIf(uuid -> {
            Entity e = level.m_8791_(uuid);
            // Removed entities are dropped too, since a lookup can still return a discarded
            // entity.
            return e == null || !e.m_6084_() || e.m_213877_();
        });
    }

    private static void syncMobUUID(ArenaInstance arena) {
        // mobUUID follows the first listed agent once its own mob is gone, or becomes null when
        // none are left.
        if (arena.mobUUID == null || !arena.neuralMobUUIDs.contains(arena.mobUUID)) {
            arena.mobUUID = arena.neuralMobUUIDs.isEmpty() ? null : arena.neuralMobUUIDs.get(0);
        }
    }

    private static void discardMobs(ServerLevel level, List<UUID> uuids) {
        for (UUID uuid : uuids) {
            Entity e = level.m_8791_(uuid);
            if (e != null && !e.m_213877_()) {
                e.m_146870_();
            }
        }
    }

    private static void discardLeftoverMobs(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            // A UUID leaves the set only when its entity is found in some level and discarded.
            // Otherwise it is tried again next tick.
            LEFTOVER_MOBS.removeIf(uuid -> {
                Entity e = level.m_8791_(uuid);
                if (e == null) return false;
                e.m_146870_();
                return true;
            });
        }
    }

    private static void restoreBlocks(ServerLevel level, ArenaInstance arena) {
        // previousBlocks is null only when read from a file without a PreviousBlocks list.
        if (arena.previousBlocks == null) {
            // No snapshot: just empty the arena volume
            ArenaBuilder.clearArena(level, arena.center, arena.radius, arena.height);
            return;
        }
        // Bottom up, so that blocks resting on others find their support
        List<Map.Entry<BlockPos, BlockState>> entries = new ArrayList<>(arena.previousBlocks.entrySet());
        // Flag 3 updates neighbours and sends the change to clients.
        entries.sort((a, b) -> Integer.compare(a.getKey().m_123342_(), b.getKey().m_123342_()));
        for (Map.Entry<BlockPos, BlockState> entry : entries) {
            level.m_7731_(entry.getKey(), entry.getValue(), 3);
        }
    }

    private static File getSaveFile(MinecraftServer server) {
        Path dataPath = server.m_129843_(LevelResource.f_78182_).resolve("data").resolve("jneuralc");
        return dataPath.resolve(SAVE_FILE).toFile();
    }

    private static void deleteSaveFile(MinecraftServer server) {
        try {
            Files.deleteIfExists(getSaveFile(server).toPath());
        } catch (IOException e) {
            LOGGER.error("[JJC Neural Combat] Failed to delete the saved arena file", e);
        }
    }

    // ---------------------------------------------------------------- NBT

    private static CompoundTag writeArena(ArenaInstance arena) {
        CompoundTag root = new CompoundTag();
        root.m_128359_("Dimension", arena.dimension.m_135782_().toString());
        root.m_128405_("CenterX", arena.center.m_123341_());
        root.m_128405_("CenterY", arena.center.m_123342_());
        root.m_128405_("CenterZ", arena.center.m_123343_());
        root.m_128405_("Radius", arena.radius);
        root.m_128405_("Height", arena.height);
        root.m_128362_("Player", arena.playerUUID);
        if (arena.mobUUID != null) {
            root.m_128362_("Mob", arena.mobUUID);
        }
        root.m_128365_("NeuralMobs", writeUUIDs(arena.neuralMobUUIDs));
        root.m_128365_("Opponents", writeUUIDs(arena.activeOpponentUUIDs));
        root.m_128379_("SimulationMode", arena.simulationMode);
        root.m_128405_("OpponentCount", arena.opponentCount);
        root.m_128379_("RandomOpponents", arena.randomOpponents);
        // A null fixed type is stored as the fallback opponent, so the read always gets that id.
        root.m_128359_("FixedOpponentType", arena.fixedOpponentType != null ? arena.fixedOpponentType : FALLBACK_OPPONENT);
        root.m_128379_("HealMobBetweenRounds", arena.healMobBetweenRounds);
        root.m_128405_("RoundNumber", arena.roundNumber);
        root.m_128359_("NeuralMobType", arena.neuralMobType);
        ListTag excluded = new ListTag();
        for (String id : arena.excludedMobs) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Id", id);
            excluded.add(tag);
        }
        root.m_128365_("ExcludedMobs", excluded);

        if (arena.previousBlocks != null) {
            ListTag blocks = new ListTag();
            for (Map.Entry<BlockPos, BlockState> entry : arena.previousBlocks.entrySet()) {
                CompoundTag tag = new CompoundTag();
                tag.m_128405_("X", entry.getKey().m_123341_());
                tag.m_128405_("Y", entry.getKey().m_123342_());
                tag.m_128405_("Z", entry.getKey().m_123343_());
                tag.m_128365_("State", NbtUtils.m_129202_(entry.getValue()));
                blocks.add(tag);
            }
            root.m_128365_("PreviousBlocks", blocks);
        }
        return root;
    }

    private static ArenaInstance readArena(CompoundTag root, HolderGetter<Block> blocks) {
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(root.m_128461_("Dimension")));
        BlockPos center = new BlockPos(root.m_128451_("CenterX"), root.m_128451_("CenterY"), root.m_128451_("CenterZ"));

        Map<BlockPos, BlockState> previousBlocks = null;
        if (root.m_128441_("PreviousBlocks")) {
            previousBlocks = new HashMap<>();
            // Type 10 is the NBT compound tag; entries of other types are not read.
            ListTag blocksTag = root.m_128437_("PreviousBlocks", 10);
            for (int i = 0; i < blocksTag.size(); i++) {
                CompoundTag tag = blocksTag.m_128728_(i);
                previousBlocks.put(new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z")),
                        NbtUtils.m_247651_(blocks, tag.m_128469_("State")));
            }
        }

        List<String> excluded = new ArrayList<>();
        ListTag excludedTag = root.m_128437_("ExcludedMobs", 10);
        for (int i = 0; i < excludedTag.size(); i++) {
            excluded.add(excludedTag.m_128728_(i).m_128461_("Id"));
        }

        ArenaInstance arena = new ArenaInstance(dimension, center, root.m_128451_("Radius"), root.m_128451_("Height"),
                root.m_128342_("Player"), root.m_128403_("Mob") ? root.m_128342_("Mob") : null,
                readUUIDs(root.m_128437_("NeuralMobs", 10)), previousBlocks,
                root.m_128471_("SimulationMode"), root.m_128451_("OpponentCount"), root.m_128471_("RandomOpponents"),
                root.m_128461_("FixedOpponentType"), root.m_128471_("HealMobBetweenRounds"), excluded,
                root.m_128461_("NeuralMobType"));
        // A missing RoundNumber reads as 0, so the round is raised to at least 1.
        arena.roundNumber = Math.max(1, root.m_128451_("RoundNumber"));
        arena.activeOpponentUUIDs.addAll(readUUIDs(root.m_128437_("Opponents", 10)));
        return arena;
    }

    private static ListTag writeUUIDs(List<UUID> uuids) {
        ListTag list = new ListTag();
        for (UUID uuid : uuids) {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("UUID", uuid);
            list.add(tag);
        }
        return list;
    }

    private static List<UUID> readUUIDs(ListTag list) {
        List<UUID> uuids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            // Entries without a UUID are skipped instead of failing.
            if (tag.m_128403_("UUID")) {
                uuids.add(tag.m_128342_("UUID"));
            }
        }
        return uuids;
    }
}
