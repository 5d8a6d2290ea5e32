/*
 * Exercises /jnc through ExampleHost as the player would type it. It covers ai_stats, hud on, off
 * and edit, remove_mob by type, brain profile list, export, import and reset, and memory list and
 * clear. It also checks that operator-only nodes refuse at permission level 0. Results come from
 * the player's chat lines, the open client screen and the files under world/data/jneuralc.
 */
package net.velvaro.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.velvaro.ai.memory.OpponentMemoryManager;
import net.velvaro.client.NeuralLearningHUD;
import net.velvaro.client.screen.NeuralHUDEditScreen;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.example.ExampleHost;

class JNCCommandTest {

    @TempDir
    Path dir;

    /** The README's fight, the player in creative, 40 ticks in; returns the Toji. */
    private static Entity tojiFightingYuji(ExampleHost host) {
        host.player.setGameMode(GameType.CREATIVE);
        host.input("/summon jneuralc:neural_toji 5 64 0");
        host.input("/summon jujutsucraft:itadori_yuji_shinjuku 9 64 0");
        // Looked up right after the summon, before any tick, so this same instance can be checked
        // with m_213877_() later.
        Entity toji = host.server.m_129783_().m_6443_(NeuralTojiEntity.class, host.player.m_20191_().m_82400_(32), e -> true).get(0);
        host.tick(40);
        return toji;
    }

    @Test
    void jncNodesReportOnALiveMobDriveTheHudAndRemoveTheMob() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        try {
            Entity toji = tojiFightingYuji(host);

            host.input("/jnc ai_stats");
            // Chat lines keep their formatting codes, so §c belongs to the expected text.
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Agent: §cNeural Toji Fushiguro")));

            host.input("/jnc hud on");
            host.tick(5);
            assertTrue(NeuralLearningHUD.isHudEnabled());
            host.input("/jnc hud off");
            assertFalse(NeuralLearningHUD.isHudEnabled());

            host.input("/jnc hud edit");
            // The edit screen is already open when input returns.
            assertInstanceOf(NeuralHUDEditScreen.class, Minecraft.m_91087_().f_91080_);
            // Clicks the first button labelled Done, counted as :click counts them.
            host.input(":click Done");

            // An unknown type is reported by name and leaves the Toji alone.
            host.input("/jnc remove_mob jneuralc:neural_nosuch");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Unknown mob type: jneuralc:neural_nosuch")));
            assertFalse(toji.m_213877_());

            host.input("/jnc remove_mob jneuralc:neural_toji");
            assertTrue(toji.m_213877_());
            // The reply counts what was removed, here 1.
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Removed 1 jneuralc:neural_toji mob(s).")));
        } finally {
            host.stop();
        }
    }

    @Test
    void brainProfilesAreListedExportedImportedAndResetAndMemoryIsListedAndCleared() throws Exception {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        try {
            host.player.setGameMode(GameType.CREATIVE);
            host.input("/jnc memory clear"); // earlier tests' opponents stay in the JVM's memory
            host.input("/summon jneuralc:neural_toji 5 64 0");
            host.input("/summon jujutsucraft:itadori_yuji_shinjuku 9 64 0");
            // 200 ticks of fighting Yuji give neural_toji a profile against
            // mob_itadori_yuji_shinjuku to list and export.
            host.tick(200);
            Path data = dir.resolve("world/data/jneuralc");

            host.input("/jnc brain list neural_toji");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("mob_itadori_yuji_shinjuku (")));
            // A mob key with no profile is refused by name.
            host.input("/jnc brain export neural_toji mob_nosuch toji_vs_yuji");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("No brain profile neural_toji vs mob_nosuch")));
            host.input("/jnc brain export neural_toji mob_itadori_yuji_shinjuku toji_vs_yuji");
            Path exported = awaitFile(data.resolve("exported/toji_vs_yuji.dat"), true);
            host.input("/jnc brain import neural_yuji mob_itadori_yuji_shinjuku nosuch");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("No exported brain named nosuch")));
            host.input("/jnc brain import neural_yuji mob_itadori_yuji_shinjuku toji_vs_yuji");
            Path imported = awaitFile(data.resolve("profiles/neural_yuji/mob_itadori_yuji_shinjuku.dat"), true);
            // Import must copy the exported file byte for byte into the neural_yuji profile path.
            assertArrayEquals(Files.readAllBytes(exported), Files.readAllBytes(imported));
            host.input("/jnc brain reset neural_yuji");
            // Reset deletes the profile file on the IO thread as well, so the deletion is awaited
            // before listing.
            awaitFile(imported, false);
            host.input("/jnc brain list neural_yuji");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Brain profiles of neural_yuji (0)")));

            host.input("/jnc memory list");
            // Memory entries show the opponent's name followed by §7(mob).
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Itadori Yuji Shinjuku §7(mob)")));
            host.input("/jnc memory clear");
            host.input("/jnc memory list");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Opponent memory (0 profiles)")));
        } finally {
            host.stop();
        }
    }

    @Test
    void aPlayerWhoIsNoOperatorCanNeitherRemoveMobsNorWipeTheirMemory() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        try {
            Entity toji = tojiFightingYuji(host);
            // Lowered only after the fight has started, so a Toji and opponent memory exist when
            // the refused commands run.
            host.player.setPermissionLevel(0);

            host.input("/jnc remove_mob");
            host.input("/jnc memory clear");

            assertFalse(toji.m_213877_());
            // memory clear was refused, so the fight's profiles remain, while ai_stats below still
            // answers at level 0.
            assertFalse(OpponentMemoryManager.getAllProfiles().isEmpty());
            host.input("/jnc ai_stats");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Agent: §cNeural Toji Fushiguro")));
        } finally {
            host.stop();
        }
    }

    /** The brain commands write on an IO thread: waits until the file exists, or is gone. */
    private static Path awaitFile(Path file, boolean exists) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, about 5 s, before the assertion names the file as
        // not written or not deleted.
        for (int i = 0; i < 250 && Files.exists(file) != exists; i++) Thread.sleep(20);
        assertTrue(Files.exists(file) == exists, file + (exists ? " written" : " deleted"));
        return file;
    }
}
