/*
 * Caches one NeuralCombatEngine per mob key and target id under the key "mobKey::targetId", and
 * persists each engine to a .dat file under data/jneuralc/profiles/<mobKey>. Loads run on the
 * caller's thread in getBrain. Saves, exports, imports and resets are queued on a single
 * low-priority daemon thread, so their file work runs one task at a time in submit order. init
 * must come first: it stores the server every profile path is built from, and without it
 * getProfileFile returns null and saves are skipped. Cache eviction and shutdown both queue saves
 * rather than writing directly.
 */
package net.velvaro.ai;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public class BrainProfileManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Cache capacity: inserting a seventeenth distinct key evicts the least recently accessed one.
     */
    private static final int MAX_ACTIVE_BRAINS = 16;
    
    /**
     * The true argument makes ordering follow access, so get and put move a key to the newest end.
     * synchronizedMap guards single calls, but iteration still needs synchronized (BRAIN_CACHE),
     * as in saveAll, listBrains and resetBrain.
     */
    private static final Map<String, NeuralCombatEngine> BRAIN_CACHE = Collections.synchronizedMap(new LinkedHashMap<String, NeuralCombatEngine>(MAX_ACTIVE_BRAINS, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, NeuralCombatEngine> eldest) {
            // put calls this after inserting. With 16 entries, adding a seventeenth makes size()
            // 17, so the eldest engine is queued for saving and then dropped from the map.
            if (size() > MAX_ACTIVE_BRAINS) {
                // Asynchronously save before evicting to prevent IO blocking
                saveBrainAsync(eldest.getKey(), eldest.getValue());
                return true;
            }
            return false;
        }
    });

    // Single background thread for profile file IO
    private static ExecutorService asyncIoExecutor = null;
    private static MinecraftServer currentServer;

    /**
     * Synchronized so concurrent callers cannot each create an executor. A shut-down executor is
     * replaced, which is how IO works again when init runs after an earlier shutdown().
     */
    private static synchronized ExecutorService getIoExecutor() {
        if (asyncIoExecutor == null || asyncIoExecutor.isShutdown() || asyncIoExecutor.isTerminated()) {
            asyncIoExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "JNC-Brain-AsyncIO-Thread");
                // A daemon thread does not keep the JVM alive on exit.
                thread.setDaemon(true);
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            });
        }
        return asyncIoExecutor;
    }

    public static void init(MinecraftServer server) {
        currentServer = server;
        // Engines cached from an earlier server are dropped here without being saved.
        BRAIN_CACHE.clear();
        getIoExecutor();
        LOGGER.info("[JJC Neural Combat] Initialized Dynamic BrainProfileManager (LRU Cache & Async IO).");
    }

    /**
     * Builds <m_129843_ path for
     * LevelResource.f_78182_>/data/jneuralc/profiles/<mobKey>/<targetId>.dat, for example
     * profiles/neural_toji/none.dat. The directory is created as a side effect, so even listing or
     * resetting an unseen mob key creates it.
     */
    private static File getProfileFile(String mobKey, String targetId) {
        if (currentServer == null) return null;
        Path dataPath = currentServer.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_)
                .resolve("data").resolve("jneuralc").resolve("profiles").resolve(mobKey);
        File dir = dataPath.toFile();
        if (!dir.exists()) dir.mkdirs();
        
        return new File(dir, targetId + ".dat");
    }

    public static NeuralCombatEngine getBrain(String mobKey, TargetIdentity target, int outputSize) {
        // A null target maps to the id none, so callers without a target share one profile per mob
        // key.
        String targetId = target != null ? target.id() : "none";
        String cacheKey = mobKey + "::" + targetId;

        // 1. Try LRU Cache
        if (BRAIN_CACHE.containsKey(cacheKey)) {
            // Reading the entry with get counts as an access and moves it to the most recently
            // used position.
            return BRAIN_CACHE.get(cacheKey);
        }

        // 2. Load synchronously if not in cache
        NeuralCombatEngine engine = new NeuralCombatEngine(outputSize);
        // Wait for queued background writes so the profile file is complete
        try {
            // The IO executor has one thread, so an empty task completes only after every task
            // queued before it, such as the save of a just-evicted copy of this brain. If the wait
            // is interrupted, the flag is restored and loading proceeds anyway.
            getIoExecutor().submit(() -> {}).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            LOGGER.error("[JJC Neural Combat] Failed waiting for pending brain IO: " + cacheKey, e);
        }
        // With no file, or with no server, a fresh engine is still cached and is only written when
        // it is evicted or at shutdown.
        File file = getProfileFile(mobKey, targetId);
        if (file != null && file.exists()) {
            engine.load(file);
        } else {
            LOGGER.info("[JJC Neural Combat] Generated fresh dynamic brain profile for {} vs {}", mobKey, targetId);
        }
        
        BRAIN_CACHE.put(cacheKey, engine);
        return engine;
    }

    public static void saveBrainAsync(String cacheKey, NeuralCombatEngine engine) {
        if (currentServer == null) return;

        // Perform writes in the background asynchronously
        getIoExecutor().submit(() -> {
            try {
                // Keys that do not split into exactly two parts on :: are skipped without writing.
                String[] parts = cacheKey.split("::");
                if (parts.length != 2) return;
                File file = getProfileFile(parts[0], parts[1]);
                if (file != null) {
                    engine.save(file);
                }
            } catch (Exception e) {
                LOGGER.error("[JJC Neural Combat] Failed to async save brain profile: " + cacheKey, e);
            }
        });
    }

    /**
     * Only queues the saves. The IO thread writes them later, in cache order from least to most
     * recently used.
     */
    public static void saveAll() {
        synchronized (BRAIN_CACHE) {
            for (Map.Entry<String, NeuralCombatEngine> entry : BRAIN_CACHE.entrySet()) {
                saveBrainAsync(entry.getKey(), entry.getValue());
            }
        }
    }

    // --- Export & Import Features ---
    public static void exportBrain(String mobKey, String targetId, String exportName, MinecraftServer server) {
        // Copies the on-disk profile, not the cached engine, to
        // data/jneuralc/exported/<exportName>.dat, replacing any file already there. Because it is
        // queued behind pending saves, it copies what those saves wrote; a brain never saved has
        // no file, and the task returns.
        getIoExecutor().submit(() -> {
            File src = getProfileFile(mobKey, targetId);
            if (src == null || !src.exists()) return;
            
            File dest = server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_)
                    .resolve("data").resolve("jneuralc").resolve("exported").resolve(exportName + ".dat").toFile();
            dest.getParentFile().mkdirs();
            
            try {
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                LOGGER.info("[JJC Neural Combat] Exported profile {} to {}", targetId, exportName);
            } catch (Exception e) {
                LOGGER.error("Failed to export brain", e);
            }
        });
    }

    public static void importBrain(String mobKey, String targetId, String exportName, MinecraftServer server) {
        // Overwrites the target profile file and then removes the cache entry without saving it,
        // so in-memory progress is discarded and the next getBrain loads the imported file. A
        // missing export file ends the task with no effect.
        getIoExecutor().submit(() -> {
            File src = server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_)
                    .resolve("data").resolve("jneuralc").resolve("exported").resolve(exportName + ".dat").toFile();
            if (!src.exists()) return;
            
            File dest = getProfileFile(mobKey, targetId);
            if (dest == null) return;
            dest.getParentFile().mkdirs();
            
            try {
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                BRAIN_CACHE.remove(mobKey + "::" + targetId); // force reload
                LOGGER.info("[JJC Neural Combat] Imported profile {} into {} vs {}", exportName, mobKey, targetId);
            } catch (Exception e) {
                LOGGER.error("Failed to import brain", e);
            }
        });
    }

    public static void resetBrain(String mobKey, String targetId) {
        getIoExecutor().submit(() -> {
            // A null or empty target id resets every target of the mob key. Cache entries with the
            // prefix mobKey:: are removed unsaved, and every file in the profile directory is
            // deleted; the dummy id only serves to locate that directory.
            if (targetId == null || targetId.isEmpty()) {
                // Clear all for this mob key
                synchronized (BRAIN_CACHE) {
                    BRAIN_CACHE.keySet().removeIf(k -> k.startsWith(mobKey + "::"));
                }
                if (currentServer != null) {
                    File dir = getProfileFile(mobKey, "dummy").getParentFile();
                    if (dir.exists()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File f : files) f.delete();
                        }
                    }
                }
            } else {
                String cacheKey = mobKey + "::" + targetId;
                BRAIN_CACHE.remove(cacheKey);
                File file = getProfileFile(mobKey, targetId);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * Merges cache keys and disk files, each tagged with its source, so a brain both cached and
     * saved appears twice, e.g. "none (Active in LRU)" and "none (Disk)". This runs on the
     * caller's thread without waiting for queued IO.
     */
    public static Set<String> listBrains(String mobKey) {
        Set<String> list = new HashSet<>();
        synchronized (BRAIN_CACHE) {
            for (String k : BRAIN_CACHE.keySet()) {
                if (k.startsWith(mobKey + "::")) {
                    list.add(k.split("::")[1] + " (Active in LRU)");
                }
            }
        }
        if (currentServer != null) {
            File dir = getProfileFile(mobKey, "dummy").getParentFile();
            if (dir != null && dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(".dat")) {
                            list.add(f.getName().replace(".dat", "") + " (Disk)");
                        }
                    }
                }
            }
        }
        return list;
    }

    public static void shutdown() {
        // shutdown() still runs tasks already submitted, so the queued saves get up to 3 seconds
        // to finish. After that, shutdownNow interrupts and drops whatever remains.
        saveAll();
        if (asyncIoExecutor != null && !asyncIoExecutor.isShutdown()) {
            asyncIoExecutor.shutdown();
            try {
                if (!asyncIoExecutor.awaitTermination(3, TimeUnit.SECONDS)) {
                    asyncIoExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                asyncIoExecutor.shutdownNow();
            }
        }
    }
}
