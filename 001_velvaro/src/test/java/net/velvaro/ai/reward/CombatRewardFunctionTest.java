/*
 * Checks numbers from CombatRewardFunction for neural mobs in a fresh world. It covers the
 * technique reward when Yuta's and Rika's techniques land, and how the state potential moves with
 * target health through the Black Flash threat term.
 */
package net.velvaro.ai.reward;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.init.JNCEntities;

class CombatRewardFunctionTest {

    @TempDir
    Path dir;

    /**
     * Places the entity at (x, 64, 0), adds it to the level and returns it with the type it was
     * passed as.
     */
    private static <T extends LivingEntity> T spawn(ServerLevel level, T e, double x) {
        e.m_6034_(x, 64, 0);
        level.m_7967_(e);
        return e;
    }

    @Test
    void yutaAndRikaTechniqueLandingsAreRewarded() {
        ServerLevel level = new MinecraftServer(dir).m_129783_();
        BaseNeuralEntity yuta = spawn(level, JNCEntities.NEURAL_YUTA.get().m_20615_(level), 0);
        BaseNeuralEntity rika = spawn(level, JNCEntities.NEURAL_RIKA.get().m_20615_(level), 1);
        LivingEntity target = spawn(level, JujutsucraftModEntities.ITADORI_YUJI_SHINJUKU.get().m_20615_(level), 4);

        yuta.getPersistentData().m_128347_("skill", 515);
        // Worked value: 3.5 plus 15 times the 0.2 share of health dealt gives 6.5. The 0.8
        // argument leaves the target at 80 %.
        assertEquals(3.5f + 0.2f * 15.0f, CombatRewardFunction.getMobTechniqueReward(yuta, target, 1.0f, 0.8f, true), 1e-4,
                "Yuta's technique landing for 20% of the target's health");
        rika.getPersistentData().m_128347_("skill", 520);
        // Rika with skill 520 expects a flat 2.0 at a ratio of 1.0.
        assertEquals(2.0f, CombatRewardFunction.getMobTechniqueReward(rika, target, 1.0f, 1.0f, true), 1e-4,
                "Rika's technique reward");
    }

    @Test
    void blackFlashThreatTermFollowsTheTargetHealthRatio() {
        ServerLevel level = new MinecraftServer(dir).m_129783_();
        BaseNeuralEntity toji = spawn(level, JNCEntities.NEURAL_TOJI.get().m_20615_(level), 0);
        LivingEntity target = spawn(level, JujutsucraftModEntities.ITADORI_YUJI_SHINJUKU.get().m_20615_(level), 3);
        // cnt6 = 88 puts the target's Black Flash count at 177 + (1 - health ratio) * 2: only a target at 0 %
        // crosses the 30 % chance (count 178.2) that costs the mob 2.5 * chance at close range
        target.getPersistentData().m_128347_("cnt6", 88);

        float wounded = CombatRewardFunction.computeStatePotential(toji, target, 1.0f, 0.0f, 3.0f, 0f, null, false);
        float healthy = CombatRewardFunction.computeStatePotential(toji, target, 1.0f, 1.0f, 3.0f, 0f, null, false);

        float healthLead = 3.5f; // (mobHealth - targetHealth) * 3.5 between the two
        // 0.998^179 ≈ 0.699, so the penalty is about 2.5 × 0.301 ≈ 0.75.
        float blackFlashPenalty = 2.5f * (float) (1.0 - Math.pow(0.998, 179));
        // The wounded and healthy potentials should differ by about 3.5 - 0.75 = 2.75.
        assertEquals(healthLead - blackFlashPenalty, wounded - healthy, 1e-3);
    }
}
