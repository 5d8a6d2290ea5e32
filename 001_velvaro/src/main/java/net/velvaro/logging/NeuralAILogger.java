/*
 * Writes per-mob AI telemetry to text files under logs/jneuralc without doing file I/O on the
 * calling thread. Callers format the message on their own thread through AITelemetryFormatter. log
 * then hands the finished line to one background thread, which appends it to the file for the
 * entity's log name. That thread opens one shared PrintWriter per name on first use.
 * assignSessionLogName picks a numbered session name, stores it with setSessionLogName and queues
 * the file header. logDeath appends a final report and closes that file, and shutdown closes every
 * file still open.
 */
package net.velvaro.logging;

import com.mojang.logging.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.telemetry.EntityTelemetry;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;

import org.slf4j.Logger;

/**
 * Asynchronous AI logger for JJC Neural Combat.
 * File writes run on a single low-priority background thread fed by a bounded queue.
 * Each spawned entity gets its own numbered session log file.
 */
public class NeuralAILogger {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Relative path, so the logs are placed under the process working directory.
     */
    private static final File LOG_DIR = new File("logs/jneuralc");
    /**
     * Time of day with milliseconds, used as the line prefix; no date part.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
    
    // Thread-safe log writer pool, keyed by session log name
    private static final ConcurrentHashMap<String, PrintWriter> WRITERS = new ConcurrentHashMap<>();
    /**
     * Holds the last session number handed out for each folder/prefix key; it is seeded from disk
     * once and then counted in memory for the rest of the process.
     */
    private static final ConcurrentHashMap<String, AtomicInteger> PREFIX_COUNTERS = new ConcurrentHashMap<>();

    // Single-thread executor with a bounded queue
    private static ExecutorService loggingExecutor = null;

    /**
     * Synchronized so concurrent callers cannot create two executors; because a shut-down executor
     * is replaced, logging after shutdown() starts a fresh thread.
     */
    private static synchronized ExecutorService getExecutor() {
        if (loggingExecutor == null || loggingExecutor.isShutdown() || loggingExecutor.isTerminated()) {
            // Exactly one worker, so tasks run in submission order and no two tasks ever write to
            // one PrintWriter at the same time.
            loggingExecutor = new ThreadPoolExecutor(
                    1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<>(4096), // Bounded queue holding up to 4096 logged messages
                    r -> {
                        Thread thread = new Thread(r, "JNC-AI-Logger-Thread");
                        // Daemon so this thread never keeps the JVM alive; minimum priority lets
                        // it yield to game threads.
                        thread.setDaemon(true);
                        thread.setPriority(Thread.MIN_PRIORITY);
                        return thread;
                    },
                    new ThreadPoolExecutor.DiscardOldestPolicy() // If queue overflows, discard oldest telemetry log
            );
        }
        return loggingExecutor;
    }

    /**
     * Creates the root folder and starts the thread early; getExecutor and getWriter also create
     * these on demand, so logging still works if init was never called.
     */
    public static synchronized void init() {
        if (!LOG_DIR.exists()) {
            LOG_DIR.mkdirs();
        }
        getExecutor(); // Boot the background thread early
        LOGGER.info("[JJC Neural Combat] Initialized AI telemetry logger in: {}", LOG_DIR.getAbsolutePath());
    }

    /**
     * Assigns a fresh, incrementing session log name under the entity's log folder,
     * continuing after the highest number already present on disk.
     */
    public static synchronized String assignSessionLogName(BaseNeuralEntity entity) {
        if (!LOG_DIR.exists()) {
            LOG_DIR.mkdirs();
        }
        
        String folder = entity.getAILogFolder();
        File folderDir = new File(LOG_DIR, folder);
        if (!folderDir.exists()) {
            folderDir.mkdirs();
        }
        
        String basePrefix = entity.getAIBaseLogPrefix();
        String counterKey = folder + "/" + basePrefix;
        
        // The directory scan runs only the first time a folder/prefix key is seen; later calls
        // just increment the stored counter, so files created on disk afterwards are not
        // rescanned.
        AtomicInteger counter = PREFIX_COUNTERS.computeIfAbsent(counterKey, key -> {
            int maxFound = 0;
            File[] existing = folderDir.listFiles((dir, name) -> name.startsWith(basePrefix) && name.endsWith(".txt"));
            if (existing != null) {
                for (File f : existing) {
                    // Strips the prefix and the 4-character ".txt" suffix; with prefix "mob_",
                    // files mob_3.txt and mob_7.txt give maxFound 7, and a name like mob_old.txt
                    // is skipped through the caught NumberFormatException.
                    String numPart = f.getName().substring(basePrefix.length(), f.getName().length() - 4);
                    try {
                        int val = Integer.parseInt(numPart);
                        if (val > maxFound) maxFound = val;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            return new AtomicInteger(maxFound);
        });
        
        // An empty folder yields session 1, and the example above yields 8; since the method is
        // synchronized, each call receives a distinct number.
        int nextIndex = counter.incrementAndGet();
        String sessionName = folder + "/" + basePrefix + nextIndex;
        // The stored name has no ".txt"; getWriter adds it when opening the file.
        entity.setSessionLogName(sessionName);
        
        int mobIndex = nextIndex;
        // The header is queued rather than written here, and because tasks run first in, first out
        // it lands before lines submitted later for this name; telemetry is read when the task
        // runs on the logger thread, not at call time.
        getExecutor().submit(() -> {
            PrintWriter writer = getWriter(sessionName);
            if (writer != null) {
                EntityTelemetry telemetry = entity.getTelemetry();
                writer.println("================================================================================");
                writer.println(" JJC NEURAL COMBAT - TORCH PPO 2x256 TELEMETRY LOG: " + sessionName.toUpperCase());
                writer.println(" Mob Instance: " + entity.m_7755_().getString() + " [ID:" + entity.m_19879_() + "] #" + mobIndex);
                writer.println(" Spawned At: " + LocalDateTime.now());
                writer.println(String.format(" Initial Model State: %,d updates | Entropy: %.2f | Rollout Buffer: %d/128",
                        telemetry.trainingSteps(), telemetry.entropy(), telemetry.bufferSize()));
                writer.println(" Metacognitive Subsystem: Online | Initial Stance: CALCULATED");
                writer.println("================================================================================");
                writer.flush();
            }
        });
        
        return sessionName;
    }

    // ============================================
    // CORE THREAD-SAFE WRITERS
    // ============================================

    public static void log(BaseNeuralEntity entity, String category, String message) {
        // A null entity is ignored silently; the timestamp and label are taken now on the caller's
        // thread, so the line shows the call time even if it is written later.
        if (entity == null) return;
        String logName = entity.getAILogName();
        String entityLabel = entity.m_7755_().getString() + " [ID:" + entity.m_19879_() + "]";
        String timestamp = LocalDateTime.now().format(TIME_FORMAT);
        String formattedLine = String.format("[%s] [%s] [%s] %s", timestamp, entityLabel, category.toUpperCase(), message);

        // Only the file append runs on the logger thread; with 4096 tasks already waiting, the
        // oldest pending task is dropped.
        getExecutor().submit(() -> writeToFile(logName, formattedLine));
    }

    // ============================================
    // AI DOMAIN HELPERS
    // ============================================

    public static void logMetacognition(BaseNeuralEntity entity, CognitiveStance oldStance, CognitiveStance newStance, float confidence, float surprise, String reason) {
        log(entity, "METACOGNITION", AITelemetryFormatter.formatMetacognition(oldStance, newStance, confidence, surprise, reason));
    }

    public static void logPPO(BaseNeuralEntity entity, LivingEntity target, NeuralCombatAction action,
                              float[] probs, float value, float entropy, CognitiveStance stance,
                              float confidence, float blockRatio, float aggroRatio, float evadeRatio, float atkFreq,
                              double targetSkill, double targetCnt1) {
        log(entity, "PPO_DECISION", AITelemetryFormatter.formatPPO(entity, target, action, probs, value, entropy,
                stance, confidence, blockRatio, aggroRatio, evadeRatio, atkFreq, targetSkill, targetCnt1));
    }

    public static void logReward(BaseNeuralEntity entity, LivingEntity target, int actionIndex, float reward, float mobHpDelta, float targetHpDelta, int bufferSize, int trainingSteps) {
        log(entity, "REWARD", AITelemetryFormatter.formatReward(actionIndex, reward, mobHpDelta, targetHpDelta, bufferSize, trainingSteps));
    }

    // ============================================
    // DEDICATED TECHNIQUE LOGGERS
    // ============================================

    public static void logAttack(BaseNeuralEntity entity, String moveName, int moveId, double skillId, double dist, int cooldownTicks, boolean domainInterrupt) {
        log(entity, "ATTACK", AITelemetryFormatter.formatAttack(moveName, moveId, skillId, dist, cooldownTicks, domainInterrupt));
    }

    public static void logBlue(BaseNeuralEntity entity, String phase, int chants, double dist, boolean circle) {
        log(entity, "LAPSE_BLUE", AITelemetryFormatter.formatBlue(phase, chants, dist, circle));
    }

    public static void logBluePunch(BaseNeuralEntity entity, String phase, double dist, String finisher) {
        log(entity, "LAPSE_BLUE_PUNCH", AITelemetryFormatter.formatBluePunch(phase, dist, finisher));
    }

    public static void logRed(BaseNeuralEntity entity, String phase, int chants, double damage, double dist) {
        log(entity, "REVERSAL_RED", AITelemetryFormatter.formatRed(phase, chants, damage, dist));
    }

    public static void logPurple(BaseNeuralEntity entity, String phase, int chants, double damage, double dist, boolean nuke) {
        log(entity, "HOLLOW_PURPLE", AITelemetryFormatter.formatPurple(phase, chants, damage, dist, nuke));
    }

    public static void logDismantle(BaseNeuralEntity entity, String mode, int chants, double damage, double dist, boolean worldCut) {
        log(entity, "DISMANTLE", AITelemetryFormatter.formatDismantle(mode, chants, damage, dist, worldCut));
    }

    public static void logCleave(BaseNeuralEntity entity, String mode, double damage, double dist) {
        log(entity, "CLEAVE", AITelemetryFormatter.formatCleave(mode, damage, dist));
    }

    public static void logCombo(BaseNeuralEntity entity, int comboIndex, String stage, double damage, double dist) {
        log(entity, "COMBO", AITelemetryFormatter.formatCombo(comboIndex, stage, damage, dist));
    }

    public static void logFireArrow(BaseNeuralEntity entity, String stage, double charge, double damage, double dist) {
        log(entity, "FIRE_ARROW", AITelemetryFormatter.formatFireArrow(stage, charge, damage, dist));
    }

    public static void logDomain(BaseNeuralEntity entity, String phase, double dust, double radius) {
        // NeuralGojoSatoruEntity gets UNLIMITED_VOID and every other entity gets
        // MALEVOLENT_SHRINE; the dust argument becomes the printed Param value.
        String domainName = (entity instanceof NeuralGojoSatoruEntity) ? "UNLIMITED_VOID" : "MALEVOLENT_SHRINE";
        log(entity, "DOMAIN", AITelemetryFormatter.formatDomain(domainName, phase, dust, radius));
    }

    public static void logReaction(BaseNeuralEntity entity, String reactionType, String details) {
        log(entity, "REACTION", AITelemetryFormatter.formatReaction(reactionType, details));
    }

    public static void logArmoury(BaseNeuralEntity entity, String weaponName, String reason) {
        log(entity, "ARMOURY", AITelemetryFormatter.formatArmoury(weaponName, reason));
    }

    // ============================================
    // SESSION DEATH LOGGING (POST-MORTEM)
    // ============================================

    public static void logDeath(BaseNeuralEntity entity, DamageSource source) {
        if (entity == null) return;
        // The JNC_DeathLogged flag in the entity's persistent data is checked and then set, so
        // repeated death calls for one entity produce a single report.
        if (entity.getPersistentData().m_128471_("JNC_DeathLogged")) return;
        entity.getPersistentData().m_128379_("JNC_DeathLogged", true);
        
        String logName = entity.getAILogName();
        String timestamp = LocalDateTime.now().format(TIME_FORMAT);
        // The report is built on the caller's thread, so it captures the entity's state at the
        // moment of death rather than when the write runs.
        String finalDeathBlock = AITelemetryFormatter.formatDeathReport(entity, source, timestamp);
        
        getExecutor().submit(() -> {
            PrintWriter writer = getWriter(logName);
            if (writer != null) {
                writer.println(finalDeathBlock);
                writer.flush();
                // Because the writer is closed and removed, a later write for the same name would
                // open a new append-mode writer through getWriter.
                writer.close();
                WRITERS.remove(logName); // Close on death
            }
        });
    }

    // ============================================
    // HELPER FILE WRITERS
    // ============================================

    private static PrintWriter getWriter(String logName) {
        // The factory runs at most once per stored name; when it returns null after a failure
        // nothing is stored, so the next call tries to open the file again.
        return WRITERS.computeIfAbsent(logName, name -> {
            try {
                if (!LOG_DIR.exists()) {
                    LOG_DIR.mkdirs();
                }
                // Names that contain a folder part, such as "folder/prefix1", resolve to
                // sub-paths, which is why the parent directory is created next.
                File file = new File(LOG_DIR, name + ".txt");
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Append mode keeps earlier content if a name recurs; auto-flush makes each
                // println push its line out of the 32768-character buffer straight away.
                return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8), 32768), true);
            } catch (Exception e) {
                LOGGER.error("[JJC Neural Combat] Failed to create log writer for: " + name, e);
                return null;
            }
        });
    }

    private static void writeToFile(String logName, String line) {
        try {
            PrintWriter writer = getWriter(logName);
            if (writer != null) {
                writer.println(line);
            }
        } catch (Exception e) {
            LOGGER.error("[JJC Neural Combat] Error writing to log file: " + logName, e);
        }
    }

    /**
     * Synchronized with getExecutor so the executor cannot be replaced while it is being stopped.
     */
    public static synchronized void shutdown() {
        if (loggingExecutor != null && !loggingExecutor.isShutdown()) {
            ExecutorService exec = loggingExecutor;
            try {
                // The footer task is queued behind all pending writes, so earlier lines reach
                // their files before every open writer is closed and the map is cleared.
                exec.submit(() -> {
                    for (PrintWriter pw : WRITERS.values()) {
                        if (pw != null) {
                            pw.println("================================================================================");
                            pw.println(" SERVER SHUTDOWN / SESSION CLOSED: " + LocalDateTime.now());
                            pw.println("================================================================================");
                            pw.flush();
                            pw.close();
                        }
                    }
                    WRITERS.clear();
                });
                // shutdown lets queued tasks finish; if they are not done within 2 seconds,
                // shutdownNow interrupts the thread and discards whatever is still queued.
                exec.shutdown();
                if (!exec.awaitTermination(2, TimeUnit.SECONDS)) {
                    exec.shutdownNow();
                }
            } catch (Exception ignored) {
                // Any failure, including an interrupt during the wait, forces the executor down.
                exec.shutdownNow();
            } finally {
                // Reset in every case, so the next getExecutor call builds a new executor.
                loggingExecutor = null;
            }
        }
    }
}
