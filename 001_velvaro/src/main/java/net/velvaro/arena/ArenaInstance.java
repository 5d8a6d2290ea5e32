/*
 * Holds the mutable state of one arena session: where it is, its size, the player and neural mobs
 * taking part, the saved block map, opponent settings, the round counter and the set of excluded
 * mob IDs. Both constructors end in the longer one, which makes mobUUID and neuralMobUUIDs agree
 * with each other. The opponent pool is built from ArenaManager.DEFAULT_MOB_POOL minus the
 * exclusion set, which toggleMobExclusion changes one ID at a time.
 */
package net.velvaro.arena;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ArenaInstance {
    public final ResourceKey<Level> dimension;
    public final BlockPos center;
    public int radius;
    public int height;
    public final UUID playerUUID;
    public UUID mobUUID;
    public final Map<BlockPos, BlockState> previousBlocks;
    public boolean simulationMode;
    public int opponentCount;
    public boolean randomOpponents;
    public String fixedOpponentType;
    public boolean healMobBetweenRounds;

    public int roundNumber = 1;
    public String neuralMobType;
    public final List<UUID> neuralMobUUIDs = new ArrayList<>();
    public final List<UUID> activeOpponentUUIDs = new ArrayList<>();
    public final Set<String> excludedMobs = new HashSet<>();

    public ArenaInstance(ResourceKey<Level> dimension, BlockPos center, int radius, int height, UUID playerUUID, UUID mobUUID,
            Map<BlockPos, BlockState> previousBlocks, boolean simulationMode,
            int opponentCount, boolean randomOpponents, String fixedOpponentType,
            boolean healMobBetweenRounds, List<String> initialExcludedMobs, String neuralMobType) {
        // Wraps a single mob in an immutable one-element list, or an empty list when mobUUID is
        // null. The list is only read by addAll, so the mutable field list is unaffected.
        this(dimension, center, radius, height, playerUUID, mobUUID, mobUUID != null ? List.of(mobUUID) : List.of(),
                previousBlocks, simulationMode, opponentCount, randomOpponents, fixedOpponentType, healMobBetweenRounds,
                initialExcludedMobs, neuralMobType);
    }

    public ArenaInstance(ResourceKey<Level> dimension, BlockPos center, int radius, int height, UUID playerUUID,
            UUID mobUUID,
            List<UUID> neuralMobUUIDs, Map<BlockPos, BlockState> previousBlocks,
            boolean simulationMode, int opponentCount, boolean randomOpponents,
            String fixedOpponentType, boolean healMobBetweenRounds, List<String> initialExcludedMobs,
            String neuralMobType) {
        this.dimension = dimension;
        this.center = center;
        this.radius = radius;
        this.height = height;
        this.playerUUID = playerUUID;
        this.mobUUID = mobUUID;
        if (neuralMobUUIDs != null) {
            this.neuralMobUUIDs.addAll(neuralMobUUIDs);
        }
        // Puts the primary mob first when the given list lacks it. For example, mobUUID A with
        // list [B] gives [A, B]. A list already holding A is left as is, so A is never added
        // twice.
        if (this.mobUUID != null && !this.neuralMobUUIDs.contains(this.mobUUID)) {
            this.neuralMobUUIDs.add(0, this.mobUUID);
        }
        // With no primary mob given, the first listed mob becomes primary. If both are missing,
        // mobUUID stays null and the list stays empty.
        if (this.mobUUID == null && !this.neuralMobUUIDs.isEmpty()) {
            this.mobUUID = this.neuralMobUUIDs.get(0);
        }
        this.previousBlocks = previousBlocks;
        this.simulationMode = simulationMode;
        this.opponentCount = opponentCount;
        this.randomOpponents = randomOpponents;
        this.fixedOpponentType = fixedOpponentType;
        this.healMobBetweenRounds = healMobBetweenRounds;
        // A null or empty type falls back to the default neural mob ID.
        this.neuralMobType = neuralMobType != null && !neuralMobType.isEmpty() ? neuralMobType : "jneuralc:neural_toji";

        // Initialize excluded mobs
        if (initialExcludedMobs != null) {
            this.excludedMobs.addAll(initialExcludedMobs);
        }
    }

    public boolean isSimulationMode() {
        return simulationMode;
    }

    /**
     * Builds a fresh list on each call, keeping the order of the default pool.
     */
    public List<String> getEligibleMobPool() {
        List<String> eligible = new ArrayList<>();
        for (String mobId : ArenaManager.DEFAULT_MOB_POOL) {
            if (!excludedMobs.contains(mobId)) {
                eligible.add(mobId);
            }
        }
        // Failsafe, if all are excluded, use default at least one
        if (eligible.isEmpty()) {
            eligible.add("jujutsucraft:itadori_yuji_shinjuku");
        }
        return eligible;
    }

    public boolean isMobExcluded(String mobId) {
        return excludedMobs.contains(mobId);
    }

    /**
     * Returns the new state: true means the mob is now excluded, and false means it was just
     * re-included.
     */
    public boolean toggleMobExclusion(String mobId) {
        if (excludedMobs.contains(mobId)) {
            excludedMobs.remove(mobId);
            return false;
        } else {
            excludedMobs.add(mobId);
            return true;
        }
    }
}
