/*
 * Keeps one live Discord message per neural mob key and destination, editing it with current
 * combat telemetry or a standby payload, and stores message IDs in the world save so restarts edit
 * rather than repost. Each tick builds payloads on the calling thread and queues one task per
 * configured key on a single daemon dispatch thread, which either patches a known message or posts
 * a new one. HTTP results come back through futures whose callbacks update the shared binding map
 * and the pending-create set, then rewrite the JSON file. The state is static, so init must load
 * the current world's bindings before ticks use them, and shutdown resets everything for the next
 * world.
 */
package net.velvaro.discord;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.util.NeuralMobHelper;
import net.velvaro.util.NeuralMobInfo;

import org.slf4j.Logger;

public class DiscordIntegrationManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Map storing "destination#mobKey" => Discord Message ID
    private static final Map<String, String> TRACKED_MESSAGES = new ConcurrentHashMap<>();
    // Set holding keys of pending network create dispatch tasks to prevent duplicate creations during async calls
    private static final Set<String> PENDING_CREATIONS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    // Single thread executor to process all Discord REST API dispatches asynchronously and ordered
    private static ExecutorService dispatchExecutor = null;

    // Keep track of whether we have loaded the saved message bindings
    private static boolean initialized = false;

    /**
     * Creates the executor lazily and again after shutdown. The lock stops two callers from each
     * building one. A single thread runs queued tasks in submission order, and the daemon flag
     * keeps it from holding the JVM open.
     */
    private static synchronized ExecutorService getExecutor() {
        if (dispatchExecutor == null || dispatchExecutor.isShutdown() || dispatchExecutor.isTerminated()) {
            dispatchExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "JNC-Discord-Dispatch-Thread");
                t.setDaemon(true);
                t.setPriority(Thread.MIN_PRIORITY); // very low priority
                return t;
            });
        }
        return dispatchExecutor;
    }

    /**
     * Runs lazily from the first enabled tick; setting the flag after loading means later ticks
     * skip the reload.
     */
    public static void init(MinecraftServer server) {
        getExecutor(); // Start the executor thread
        loadSavedMessages(server);
        initialized = true;
        if (JNCDiscordConfig.isEnabled()) {
            LOGGER.info("[JJC Neural Combat] Discord Opponent Telemetry is ENABLED. Loaded {} existing message binding(s).", TRACKED_MESSAGES.size());
        }
    }

    /**
     * Each call queues one sync task for every known mob key that has a non-blank destination,
     * whether or not that mob is currently active.
     */
    public static void tick(MinecraftServer server) {
        if (server == null || !JNCDiscordConfig.isEnabled()) return;
        if (!initialized) {
            init(server);
        }

        boolean isWebhook = JNCDiscordConfig.isWebhookMode();
        List<BaseNeuralEntity> activeMobs = NeuralMobHelper.getAllActiveNeuralMobs(server);
        // Only mobs passing both checks are indexed by brain key; if two share a key, the later
        // one in the list replaces the earlier.
        Map<String, BaseNeuralEntity> activeMobsByKey = new HashMap<>();
        for (BaseNeuralEntity mob : activeMobs) {
            if (mob.m_6084_() && !mob.m_213877_()) {
                activeMobsByKey.put(mob.getBrainKey(), mob);
            }
        }

        List<String> knownMobKeys = NeuralMobInfo.getRawKeys();
        // Iterating known keys rather than active mobs lets an absent mob's message switch to the
        // standby payload instead of going stale.
        for (String key : knownMobKeys) {
            // Any auth mode other than WEBHOOK, including an unrecognised one, takes the
            // channel-ID path here.
            String destination = isWebhook ? JNCDiscordConfig.getWebhookForMob(key) : JNCDiscordConfig.getChannelForMob(key);
            if (destination == null || destination.isBlank()) continue;

            BaseNeuralEntity activeMob = activeMobsByKey.get(key);
            syncDestination(server, destination, isWebhook, key, activeMob);
        }
    }

    /**
     * The binding key joins destination and mob key, e.g. "123#mob_a", so a mob sent to two
     * destinations, or two mobs sharing one, keep separate messages. The JSON is built before
     * submission, so the queued task carries only a finished string and never reads the entity.
     */
    private static void syncDestination(MinecraftServer server, String destination, boolean isWebhook, String key, BaseNeuralEntity activeMob) {
        String msgKey = destination + "#" + key;
        String jsonPayload;
        if (activeMob != null) {
            jsonPayload = DiscordEmbedBuilder.buildPayloadJson(activeMob, false);
        } else {
            jsonPayload = DiscordEmbedBuilder.buildStandbyPayloadJson(key);
        }

        // The binding lookup happens on the dispatch thread, but the HTTP replies arrive later
        // through futures, so a following tick's task can run before an earlier create has stored
        // its ID.
        getExecutor().submit(() -> {
            String existingMsgId = TRACKED_MESSAGES.get(msgKey);
            // A failed edit drops the binding and persists that, so the next tick for this key
            // falls into the create branch and posts a fresh message.
            if (existingMsgId != null && !existingMsgId.isBlank()) {
                if (isWebhook) {
                    DiscordClient.patchWebhookMessage(destination, existingMsgId, jsonPayload)
                            .thenAccept(success -> {
                                if (!success) {
                                    // Edit failed: drop the binding so a new message gets created on a later tick
                                    TRACKED_MESSAGES.remove(msgKey);
                                    saveMessagesToDisk(server);
                                }
                            });
                } else {
                    String botToken = JNCDiscordConfig.getBotToken();
                    DiscordClient.patchBotMessage(destination, existingMsgId, botToken, jsonPayload)
                            .thenAccept(success -> {
                                if (!success) {
                                    TRACKED_MESSAGES.remove(msgKey);
                                    saveMessagesToDisk(server);
                                }
                            });
                }
            } else {
                // Message ID missing: try to create it if not already pending
                if (PENDING_CREATIONS.add(msgKey)) {
                    if (isWebhook) {
                        DiscordClient.postWebhookMessage(destination, jsonPayload)
                                .thenAccept(createdMsgId -> {
                                    PENDING_CREATIONS.remove(msgKey);
                                    if (createdMsgId != null && !createdMsgId.isBlank()) {
                                        TRACKED_MESSAGES.put(msgKey, createdMsgId);
                                        saveMessagesToDisk(server);
                                        LOGGER.info("[JJC Discord] Bound telemetry message {} for {}", createdMsgId, msgKey);
                                    }
                                });
                    } else {
                        String botToken = JNCDiscordConfig.getBotToken();
                        DiscordClient.postBotMessage(destination, botToken, jsonPayload)
                                .thenAccept(createdMsgId -> {
                                    PENDING_CREATIONS.remove(msgKey);
                                    if (createdMsgId != null && !createdMsgId.isBlank()) {
                                        TRACKED_MESSAGES.put(msgKey, createdMsgId);
                                        saveMessagesToDisk(server);
                                        LOGGER.info("[JJC Discord] Bound telemetry message {} for {}", createdMsgId, msgKey);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Reads <world>/data/jneuralc/discord_messages.json into the binding map. The map is cleared
     * first, so a missing file or a parse failure leaves no bindings from a previous world. A null
     * result from Gson, as for an empty file, keeps the map empty.
     */
    private static synchronized void loadSavedMessages(MinecraftServer server) {
        if (server == null) return;
        try {
            Path dirPath = server.m_129843_(LevelResource.f_78182_).resolve("data").resolve("jneuralc");
            File file = dirPath.resolve("discord_messages.json").toFile();
            TRACKED_MESSAGES.clear(); // bindings belong to this world only (an integrated server opens several)
            if (!file.exists()) return;

            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> loaded = GSON.fromJson(reader, type);
                if (loaded != null) {
                    TRACKED_MESSAGES.clear();
                    TRACKED_MESSAGES.putAll(loaded);
                }
            }
        } catch (Exception e) {
            LOGGER.error("[JJC Discord] Failed to load discord_messages.json from disk", e);
        }
    }

    /**
     * Rewrites the whole map each time, creating the directory if needed. Callbacks can call this
     * from threads other than the dispatch thread, and the lock keeps their writes from
     * overlapping.
     */
    private static synchronized void saveMessagesToDisk(MinecraftServer server) {
        if (server == null) return;
        try {
            Path dirPath = server.m_129843_(LevelResource.f_78182_).resolve("data").resolve("jneuralc");
            File dir = dirPath.toFile();
            if (!dir.exists()) dir.mkdirs();

            File file = dirPath.resolve("discord_messages.json").toFile();
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(TRACKED_MESSAGES, writer);
            }
        } catch (Exception e) {
            LOGGER.error("[JJC Discord] Failed to save discord_messages.json to disk", e);
        }
    }

    /**
     * Saves first, then clears the flag so the next enabled tick reloads bindings. It waits up to
     * 2000 ms for queued dispatches before forcing a stop. An interrupt during the wait also
     * forces the stop and re-sets the thread's interrupt flag. Nulling the field makes getExecutor
     * build a new thread later.
     */
    public static synchronized void shutdown(MinecraftServer server) {
        if (server != null) {
            saveMessagesToDisk(server);
        }
        initialized = false;
        PENDING_CREATIONS.clear();
        if (dispatchExecutor != null && !dispatchExecutor.isShutdown()) {
            dispatchExecutor.shutdown();
            try {
                if (!dispatchExecutor.awaitTermination(2000, TimeUnit.MILLISECONDS)) {
                    dispatchExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                dispatchExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            } finally {
                dispatchExecutor = null;
            }
        }
    }
}
