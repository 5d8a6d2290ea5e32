package net.velvaro.ai.telemetry;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.velvaro.arena.ArenaInstance;
import net.velvaro.arena.ArenaManager;
import net.velvaro.entity.mob.BaseNeuralEntity;

/**
 * Snapshot of neural network state metrics.
 */
public record EntityTelemetry(
    float entropy,
    int trainingSteps,
    int bufferSize,
    float blockRatio,
    float aggressiveRatio,
    float evasiveRatio,
    float attackFrequency,
    float lastReward,
    float policyLoss,
    float valueLoss,
    float stateValue,
    int cognitiveStanceId,
    float confidence,
    float surpriseIndex,
    float adaptationRate,
    String targetName,
    String targetTechniqueName,
    int targetEncounters
) {
    /**
     * Default container for inactive or initializing telemetry.
     */
    public static final EntityTelemetry DEFAULT = new EntityTelemetry(
        1.6094f, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0.85f, 0.0f, 0.5f, "None", "None", 0
    );

    /**
     * Searches for the most relevant active neural entity around the given player.
     *
     * @param player Source player target.
     * @return The target neural mob, or null if none found.
     */
    public static BaseNeuralEntity findRelevantNeuralMob(ServerPlayer player) {
        // A null player yields no mob rather than an exception.
        if (player == null) return null;

        // Check arena-tracked mobs first
        ArenaInstance arena = ArenaManager.getActiveArena();
        // The arena lookup applies only when the player is in the arena's dimension and is the
        // arena's own player. Otherwise only the area search below runs.
        if (arena != null && player.m_9236_().m_46472_() == arena.dimension && player.m_20148_().equals(arena.playerUUID)) {
            ServerLevel level = player.m_284548_();
            // Tracked mobs are tried in list order, then mobUUID. The first passing both checks
            // wins even if it is not the closest. If none pass, the area search still runs.
            for (UUID uuid : arena.neuralMobUUIDs) {
                Entity e = level.m_8791_(uuid);
                if (e instanceof BaseNeuralEntity nbe && nbe.m_6084_() && !nbe.m_213877_()) {
                    return nbe;
                }
            }
            if (arena.mobUUID != null) {
                Entity e = level.m_8791_(arena.mobUUID);
                if (e instanceof BaseNeuralEntity nbe && nbe.m_6084_() && !nbe.m_213877_()) {
                    return nbe;
                }
            }
        }

        // Fall back to searching the surrounding bounding box
        ServerLevel level = player.m_284548_();
        AABB searchBox = player.m_20191_().m_82400_(64.0); // 64 block range
        // Applies the same two checks as the arena path, inside a box grown by 64 in every
        // direction.
        List<BaseNeuralEntity> nearbyNeuralMobs = level.m_6443_(BaseNeuralEntity.class, searchBox, e -> e.m_6084_() && !e.m_213877_());
        
        if (nearbyNeuralMobs.isEmpty()) {
            return null;
        }

        // Prefer mobs actively targeting this player
        for (BaseNeuralEntity mob : nearbyNeuralMobs) {
            // Reference comparison: only a mob whose m_5448_() is this exact player object is
            // preferred.
            if (mob.m_5448_() == player) {
                return mob;
            }
        }

        // Return nearest mob
        return nearbyNeuralMobs.stream()
            .min(Comparator.comparingDouble(player::m_20280_))
            .orElse(null);
    }
}
