package net.velvaro.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.velvaro.ai.synergy.CombatSynergyManager;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.entity.summon.LocateRikaProcedure;
import net.velvaro.example.ExampleHost;

/**
 * Arena tests check that building, stopping and crash recovery all leave the world's blocks as
 * they were before the arena.
 */
class ArenaManagerTest {

    // Inside the arena, one block above the floor: the build clears it to air
    private static final BlockPos STONE = new BlockPos(3, 65, 0);

    @TempDir
    Path dir;

    /**
     * Starts a simulation arena with one Neural Toji after a block has been placed at STONE, so a
     * restore has something to prove.
     */
    private static ExampleHost startArena(Path world) {
        ExampleHost host = new ExampleHost(world);
        host.player.setGameMode(GameType.CREATIVE);
        // The block is set before createArena, so the arena records it as the original to put
        // back.
        host.server.m_129783_().m_7731_(STONE, Blocks.f_50069_.m_49966_(), 3);
        ArenaManager.createArena(host.player, 10, 6, true, 1, false, "jujutsucraft:itadori_yuji_shinjuku", false,
                List.of(), "jneuralc:neural_toji");
        return host;
    }

    @Test
    void simulationStartsTheNextRoundWhenTheOpponentsDieAndStopRestoresTheBlocks() {
        ExampleHost host = startArena(dir.resolve("world"));
        ServerLevel level = host.server.m_129783_();
        try {
            ArenaInstance arena = ArenaManager.getActiveArena();
            assertTrue(arena.simulationMode);
            assertEquals(Blocks.f_50016_, level.m_8055_(STONE).m_60734_(), "the arena was built over the stone");
            assertTrue(level.m_8791_(arena.mobUUID) instanceof NeuralTojiEntity);
            assertEquals(1, arena.activeOpponentUUIDs.size());
            // The arena state stays on disk while the arena runs; the crash test below depends on
            // this file.
            assertTrue(Files.exists(dir.resolve("world/data/jneuralc/active_arena.dat")));

            List<UUID> round1 = new ArrayList<>(arena.activeOpponentUUIDs);
            // Killing every round-1 opponent is what starts round 2, and ten ticks give the arena
            // time to notice and spawn.
            round1.forEach(uuid -> host.input("/kill " + uuid));
            host.tick(10);

            assertEquals(2, arena.roundNumber);
            assertEquals(1, arena.activeOpponentUUIDs.size());
            // Round 2 spawns new entities, so the UUID list differs from round 1's.
            assertNotEquals(round1, arena.activeOpponentUUIDs);
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Round 2 begins")));
            // Captured before the stop, while the arena object still lists its mobs.
            List<UUID> mobs = Stream.concat(arena.neuralMobUUIDs.stream(), arena.activeOpponentUUIDs.stream()).toList();

            host.input("/jnc arena stop");

            assertFalse(ArenaManager.isArenaActive());
            assertEquals(Blocks.f_50069_, level.m_8055_(STONE).m_60734_());
            // Exactly one entry remains, so every block the arena built was removed and only the
            // pre-placed one is back.
            assertEquals(1, level.getBlockMap().size(), "only the stone is left");
            // A stopped mob counts as gone whether it can no longer be found or is only marked
            // removed.
            assertTrue(mobs.stream().allMatch(uuid -> level.m_8791_(uuid) == null || level.m_8791_(uuid).m_213877_()));
            assertFalse(Files.exists(dir.resolve("world/data/jneuralc/active_arena.dat")));
        } finally {
            host.stop();
        }
    }

    @Test
    void aServerStartedOnTheWorldOfACrashedArenaRestoresItsBlocks() throws Exception {
        ExampleHost crashed = startArena(dir.resolve("world"));
        // What the disk holds at a kill -9 during the arena
        Path copy = dir.resolve("copy");
        // Files.walk yields each directory before its contents, so Files.copy creates a directory
        // before any file is copied into it.
        try (Stream<Path> files = Files.walk(dir.resolve("world"))) {
            for (Path p : files.toList()) Files.copy(p, copy.resolve(dir.resolve("world").relativize(p).toString()));
        }
        // The source host is stopped only after the copy, so the copy keeps the running arena and
        // its state file.
        crashed.stop();

        // Starting on the copy must put the block back and delete the state file, without resuming
        // the arena.
        ExampleHost host = new ExampleHost(copy);
        try {
            assertFalse(ArenaManager.isArenaActive(), "the arena is not resumed");
            assertEquals(Blocks.f_50069_, host.server.m_129783_().m_8055_(STONE).m_60734_());
            assertFalse(Files.exists(copy.resolve("data/jneuralc/active_arena.dat")));
        } finally {
            host.stop();
        }
    }

    @Test
    void aServerStartsOnAWorldWhoseArenaFileACrashLeftEmpty() throws Exception {
        // An empty file stands for a write cut short: startup must neither fail on it nor keep it.
        Path file = Files.createDirectories(dir.resolve("world/data/jneuralc")).resolve("active_arena.dat");
        Files.createFile(file);

        ExampleHost host = new ExampleHost(dir.resolve("world"));
        try {
            assertFalse(ArenaManager.isArenaActive());
            assertFalse(Files.exists(file), "the unreadable file is discarded");
        } finally {
            host.stop();
        }
    }

    @Test
    void theMembersOfATeamEntryAreSpawnedAsAllies() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        host.player.setGameMode(GameType.CREATIVE);
        ServerLevel level = host.server.m_129783_();
        try {
            // Both teams are built in the same host, one after the other.
            for (String team : List.of("team_sukuna_mahoraga_agito", "team_yuta_rika_mutual_love")) {
                ArenaManager.createArena(host.player, 20, 12, false, 0, false, null, false, List.of(), team);
                List<LivingEntity> members = ArenaManager.getActiveArena().neuralMobUUIDs.stream()
                        .map(uuid -> (LivingEntity) level.m_8791_(uuid)).toList();
                // Every pair of distinct members is checked in both orders.
                for (LivingEntity a : members)
                    for (LivingEntity b : members)
                        assertTrue(a == b || CombatSynergyManager.areSynergyAllies(a, b), a + " and " + b + " are allies");
                // Only the Yuta team spawns a Rika; members.get(0) relies on Yuta being the first
                // entry of neuralMobUUIDs.
                if (team.startsWith("team_yuta"))
                    assertTrue(LocateRikaProcedure.execute(level, members.get(0)), "Yuta finds the arena's Rika");
            }
        } finally {
            host.stop();
        }
    }
}
