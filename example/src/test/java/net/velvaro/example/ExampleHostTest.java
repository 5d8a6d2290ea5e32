package net.velvaro.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.velvaro.entity.mob.NeuralTojiEntity;

class ExampleHostTest {

    @TempDir
    Path dir;

    @Test
    void tojiFightsASummonedOpponentAndItsProfileIsSavedAtStop() throws Exception {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        host.player.setGameMode(GameType.CREATIVE);
        host.input("/summon jneuralc:neural_toji 5 64 0");
        host.input("/summon jujutsucraft:itadori_yuji_shinjuku 9 64 0");
        LivingEntity yuji = host.server.m_129783_().m_6443_(LivingEntity.class, host.player.m_20191_().m_82400_(32),
                e -> !(e instanceof NeuralTojiEntity) && e != host.player).get(0);

        host.tick(200);
        host.stop();

        assertTrue(yuji.m_21223_() < yuji.m_21233_(), "the Toji hurt its opponent");
        assertTrue(Files.exists(dir.resolve("world/data/jneuralc/profiles/neural_toji/mob_itadori_yuji_shinjuku.dat")));
    }
}
