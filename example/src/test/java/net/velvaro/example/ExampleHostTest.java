package net.velvaro.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.velvaro.ai.memory.OpponentMemory;
import net.velvaro.ai.memory.OpponentMemoryManager;
import net.velvaro.entity.mob.NeuralTojiEntity;

class ExampleHostTest {

    @TempDir
    Path dir;

    /** The README's fight: a Neural Toji and an Itadori Yuji, the player in creative; returns the Yuji. */
    private static LivingEntity summonTojiAndYuji(ExampleHost host) {
        host.player.setGameMode(GameType.CREATIVE);
        host.input("/summon jneuralc:neural_toji 5 64 0");
        host.input("/summon jujutsucraft:itadori_yuji_shinjuku 9 64 0");
        return host.server.m_129783_().m_6443_(LivingEntity.class, host.player.m_20191_().m_82400_(32),
                e -> !(e instanceof NeuralTojiEntity) && e != host.player).get(0);
    }

    @Test
    void tojiFightsASummonedOpponentAndItsProfileIsSavedAtStop() throws Exception {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        LivingEntity yuji = summonTojiAndYuji(host);

        // The Toji may bring a brain that earlier tests in this JVM trained: give it time to close in
        for (int t = 0; t < 600 && yuji.m_21223_() >= yuji.m_21233_(); t++) host.tick(1);
        host.stop();

        // Health is read after the stop and must have dropped below its maximum.
        assertTrue(yuji.m_21223_() < yuji.m_21233_(), "the Toji hurt its opponent");
        // The opponent profile is written when the host stops.
        assertTrue(Files.exists(dir.resolve("world/data/jneuralc/profiles/neural_toji/mob_itadori_yuji_shinjuku.dat")));
    }

    @Test
    void aKilledOpponentIsRecordedAsAWin() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        LivingEntity yuji = summonTojiAndYuji(host);
        OpponentMemory memory = OpponentMemoryManager.getOrCreateProfile(yuji);
        // Counters are read first because the profile can carry counts from earlier tests in this
        // JVM; the assertions compare differences.
        int wins = memory.getWinsAgainst(), losses = memory.getLossesAgainst(), encounters = memory.getEncountersCount();
        for (int t = 0; t < 100 && memory.getEncountersCount() == encounters; t++) host.tick(1); // the Toji engages

        host.tick(8); // past the first decision's 5 ticks, before the next decision
        host.input("/kill " + yuji.m_20148_()); // the target switches to the player in the same tick
        // Two ticks let the death be processed before the stop.
        host.tick(2);
        host.stop();

        // The kill must count as a win even though the target switched to the player in the same
        // tick.
        assertEquals(wins + 1, memory.getWinsAgainst(), "wins");
        assertEquals(losses, memory.getLossesAgainst(), "losses");
    }

    @Test
    void anOpponentKilledRightAfterADecisionIsRecordedAsAWin() {
        ExampleHost host = new ExampleHost(dir.resolve("world"));
        LivingEntity yuji = summonTojiAndYuji(host);
        OpponentMemory memory = OpponentMemoryManager.getOrCreateProfile(yuji);
        int wins = memory.getWinsAgainst(), encounters = memory.getEncountersCount();
        for (int t = 0; t < 100 && memory.getEncountersCount() == encounters; t++) host.tick(1); // the Toji engages and decides

        host.input("/kill " + yuji.m_20148_()); // within the decision's first 5 ticks
        host.tick(2);
        host.stop();

        assertEquals(wins + 1, memory.getWinsAgainst(), "wins");
    }
}
