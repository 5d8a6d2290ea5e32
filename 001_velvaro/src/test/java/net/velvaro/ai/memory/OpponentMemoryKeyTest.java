/*
 * Checks that opponent memory is shared by entity type, not per individual. One encounter stored
 * on an earlier Itadori Yuji Shinjuku makes a fight with a new one of the same type count as the
 * second. The Toji's telemetry and its PPO log line must read the same shared count.
 */
package net.velvaro.ai.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.init.JNCEntities;
import net.velvaro.logging.AITelemetryFormatter;

class OpponentMemoryKeyTest {

    @TempDir
    Path dir;

    @Test
    void fightReadsTheMemoryOfEarlierOpponentsOfTheSameType() {
        MinecraftServer server = new MinecraftServer(dir);
        ServerLevel level = server.m_129783_();
        // The memory is cleared first so counts left by other tests cannot change the expected
        // value of 2.
        OpponentMemoryManager.clear();
        LivingEntity earlier = JujutsucraftModEntities.ITADORI_YUJI_SHINJUKU.get().m_20615_(level);
        // The earlier mob never joins the world; only its profile receives one encounter.
        OpponentMemoryManager.getOrCreateProfile(earlier).incrementEncounters();

        NeuralTojiEntity toji = JNCEntities.NEURAL_TOJI.get().m_20615_(level);
        toji.m_6034_(0, 64, 0);
        level.m_7967_(toji);
        LivingEntity yuji = JujutsucraftModEntities.ITADORI_YUJI_SHINJUKU.get().m_20615_(level);
        yuji.m_6034_(3, 64, 0);
        level.m_7967_(yuji);
        BrainUtils.setTargetOfEntity(toji, yuji);
        // Five server ticks let the fight record its encounter, giving 1 earlier plus 1 now, which
        // is 2.
        for (int i = 0; i < 5; i++) server.tickServer(); // the Toji kills it within ~18 ticks

        assertEquals(2, OpponentMemoryManager.getProfile(yuji).getEncountersCount(), "this fight counted on the type's memory");
        assertEquals(2, toji.getTelemetry().targetEncounters(), "the fight's telemetry reads that memory");
        // The other arguments are zeros, the first action and ADAPTIVE; the assertion looks only
        // for Enc:2 in the line.
        String logLine = AITelemetryFormatter.formatPPO(toji, yuji, NeuralCombatAction.values()[0],
                new float[NeuralCombatAction.values().length], 0, 0, CognitiveStance.ADAPTIVE, 0, 0, 0, 0, 0, 0, 0);
        assertTrue(logLine.contains("Enc:2"), logLine);
    }
}
