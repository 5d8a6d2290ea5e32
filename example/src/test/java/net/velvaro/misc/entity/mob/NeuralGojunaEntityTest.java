/*
 * Plays one scenario through ExampleHost in creative mode. A summoned Neural Gojuna must get a log
 * path under logs/jneuralc/gojuna, fill its telemetry buffer, show in /jnc ai_stats and hurt a
 * summoned Shinjuku Yuji. Both right-click events with its spawn egg must then be canceled until
 * /jnc remove_mob removes it. The log is read last, after host.stop, and must have grown.
 */
package net.velvaro.misc.entity.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.velvaro.example.ExampleHost;
import net.velvaro.misc.init.NeuralMiscItems;

class NeuralGojunaEntityTest {

    @TempDir
    Path dir;

    @Test
    void gojunaFightsLearnsLogsIsUniqueAndIsRemoved() throws Exception {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        host.player.setGameMode(GameType.CREATIVE);
        host.input("/summon neural_misc:neural_gojuna 5 64 0");
        host.input("/summon jujutsucraft:itadori_yuji_shinjuku 9 64 0");
        NeuralGojunaEntity gojuna = host.server.m_129783_().m_6443_(NeuralGojunaEntity.class,
                host.player.m_20191_().m_82400_(32), e -> true).get(0);
        // The opponent is taken as the first living entity in the area that is neither the Gojuna
        // nor the player.
        LivingEntity yuji = host.server.m_129783_().m_6443_(LivingEntity.class, host.player.m_20191_().m_82400_(32),
                e -> !(e instanceof NeuralGojunaEntity) && e != host.player).get(0);

        Path log = Path.of("logs/jneuralc", gojuna.getAILogName() + ".txt");
        // Path.startsWith compares whole elements, so the AI log name must begin with a gojuna
        // folder: gojuna/a gives logs/jneuralc/gojuna/a.txt and passes, but gojuna_a does not.
        assertTrue(log.startsWith(Path.of("logs/jneuralc/gojuna")), log.toString());
        // Ticks one at a time, at most 400 times, until the telemetry buffer holds something;
        // reaching the cap ends the loop quietly and leaves the failure to later asserts.
        for (int i = 0; i < 400 && gojuna.getTelemetry().bufferSize() == 0; i++) host.tick(1);
        // Waits at most 200 × 25 ms, about 5 s, because Files.size below throws
        // NoSuchFileException while the file is absent.
        for (int i = 0; i < 200 && !Files.exists(log); i++) Thread.sleep(25); // the logger thread creates it
        long early = Files.size(log);
        host.input("/jnc ai_stats");
        String stats = String.join("\n", host.player.chat);
        assertTrue(stats.contains("Agent: §cNeural Gojuna"), stats);
        assertFalse(stats.contains("Rollout Buffer: §b0 /"), stats);
        // Ticks 20 at a time for up to 60 rounds (1200 ticks) until Yuji's m_21223_ falls below
        // m_21233_.
        for (int i = 0; i < 60 && yuji.m_21223_() >= yuji.m_21233_(); i++) host.tick(20);
        assertTrue(yuji.m_21223_() < yuji.m_21233_(), "the Gojuna hurt its opponent");

        // a second Gojuna egg is refused, by either right click
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(NeuralMiscItems.NEURAL_GOJUNA_SPAWN_EGG.get()));
        // Cleared so the count below sees only replies to the two egg uses.
        host.player.chat.clear();
        PlayerInteractEvent.RightClickItem use = new PlayerInteractEvent.RightClickItem(host.player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(use);
        PlayerInteractEvent.RightClickBlock useOn = new PlayerInteractEvent.RightClickBlock(host.player, InteractionHand.MAIN_HAND,
                host.player.m_20183_().m_7495_(), null);
        MinecraftForge.EVENT_BUS.post(useOn);
        assertTrue(use.isCanceled() && useOn.isCanceled());
        // Two matches means each canceled event sent the message once.
        assertEquals(2, host.player.chat.stream().filter(line -> line.contains("Only ONE Neural Gojuna can exist at a time")).count(),
                String.join("\n", host.player.chat));

        host.input("/jnc remove_mob");
        assertTrue(gojuna.m_213877_(), "removed");
        // A fresh event is needed because the two above already carry their canceled flag.
        PlayerInteractEvent.RightClickItem again = new PlayerInteractEvent.RightClickItem(host.player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(again);
        assertFalse(again.isCanceled(), "the egg works again once the Gojuna is gone");

        host.stop();
        String text = Files.readString(log);
        assertTrue(Files.size(log) > early && text.contains("[PPO_DECISION]") && text.contains("[REWARD]"), text);
    }
}
