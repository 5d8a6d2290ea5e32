package net.velvaro.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.velvaro.client.NeuralLearningHUD;
import net.velvaro.client.screen.NeuralHUDEditScreen;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.example.ExampleHost;

class JNCCommandTest {

    @TempDir
    Path dir;

    @Test
    void jncNodesReportOnALiveMobDriveTheHudAndRemoveTheMob() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        try {
            host.player.setGameMode(GameType.CREATIVE);
            host.input("/summon jneuralc:neural_toji 5 64 0");
            host.input("/summon jujutsucraft:itadori_yuji_shinjuku 9 64 0");
            Entity toji = host.server.m_129783_().m_6443_(NeuralTojiEntity.class, host.player.m_20191_().m_82400_(32), e -> true).get(0);
            host.tick(40);

            host.input("/jnc ai_stats");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Agent: §cNeural Toji Fushiguro")));

            host.input("/jnc hud on");
            host.tick(5);
            assertTrue(NeuralLearningHUD.isHudEnabled());
            host.input("/jnc hud off");
            assertFalse(NeuralLearningHUD.isHudEnabled());

            host.input("/jnc hud edit");
            assertInstanceOf(NeuralHUDEditScreen.class, Minecraft.m_91087_().f_91080_);
            host.input(":click Done");

            host.input("/jnc remove_mob jneuralc:neural_nosuch");
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Unknown mob type: jneuralc:neural_nosuch")));
            assertFalse(toji.m_213877_());

            host.input("/jnc remove_mob jneuralc:neural_toji");
            assertTrue(toji.m_213877_());
            assertTrue(host.player.chat.stream().anyMatch(l -> l.contains("Removed 1 jneuralc:neural_toji mob(s).")));
        } finally {
            host.stop();
        }
    }
}
