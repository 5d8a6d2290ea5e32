/*
 * Drives the arena config screen end to end through ExampleHost: opening it with /jnc arena,
 * clicking its buttons, and checking the server's ArenaManager state afterwards.
 */
package net.velvaro.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;
import net.velvaro.arena.ArenaInstance;
import net.velvaro.arena.ArenaManager;
import net.velvaro.example.ExampleHost;

class ArenaConfigScreenTest {

    @TempDir
    Path dir;

    @Test
    void startButtonOfTheArenaScreenStartsASimulationOnTheServer() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        try {
            host.player.setGameMode(GameType.CREATIVE);
            // With no arena active, the screen opens from the server's default packet, so its
            // agent is the command's DEFAULT_AGENT, as the assertion below expects.
            host.input("/jnc arena");
            assertInstanceOf(ArenaConfigScreen.class, Minecraft.m_91087_().f_91080_);

            host.input(":click START CONTINUOUS SIMULATION");

            ArenaInstance arena = ArenaManager.getActiveArena();
            assertTrue(arena != null && arena.simulationMode);
            assertEquals("jneuralc:neural_toji", arena.neuralMobType);
            // One neural mob and one opponent are expected for the default settings of a fresh
            // simulation.
            assertEquals(1, arena.neuralMobUUIDs.size());
            assertEquals(1, arena.activeOpponentUUIDs.size());
        } finally {
            host.stop();
        }
    }

    @Test
    void aPlayerWhoIsNoOperatorCanStopTheSimulationNeitherFromTheScreenNorByCommand() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        try {
            host.player.setGameMode(GameType.CREATIVE);
            host.input("/jnc arena");
            host.input(":click START CONTINUOUS SIMULATION");
            ArenaInstance arena = ArenaManager.getActiveArena();
            assertNotNull(arena);
            // The screen is reopened while the simulation runs, so it is built from the active
            // arena's settings. Permission drops only afterwards, with the screen already open.
            host.input("/jnc arena");
            host.player.setPermissionLevel(0);

            host.input(":click STOP SIMULATION");
            host.input("/jnc arena stop");

            // Both stop paths must leave the same arena instance active.
            assertSame(arena, ArenaManager.getActiveArena());
        } finally {
            host.stop();
        }
    }
}
