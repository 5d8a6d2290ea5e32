/*
 * Checks HitboxDistanceHelper.execute on two spawned mobs. With two arguments it gives the gap
 * between their boxes: per-axis gaps combine as a Euclidean length, and overlap gives 0. The value
 * 999.0 means there is no usable target. The one-argument form finds the target itself, and reads
 * a brain target set through BrainUtils before the one given to m_6710_.
 */
package net.velvaro.util.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.velvaro.init.JNCEntities;

class HitboxDistanceHelperTest {

    @TempDir
    Path dir;

    @Test
    void gapBetweenHitboxesAnd999WithoutAUsableTarget() {
        ServerLevel level = new MinecraftServer(dir).m_129783_();
        Mob self = JNCEntities.NEURAL_SUKUNA.get().m_20615_(level);
        self.m_6034_(0, 64, 0);
        level.m_7967_(self);
        LivingEntity target = JujutsucraftModEntities.RIKA_2.get().m_20615_(level);
        level.m_7967_(target);
        // halfWidths is the two m_20205_ values summed and halved; centres 10 apart on x therefore
        // leave a gap of 10 - halfWidths.
        double halfWidths = (self.m_20205_() + target.m_20205_()) / 2.0;

        assertEquals(999.0, HitboxDistanceHelper.execute(self), "no target");

        target.m_6034_(10, 64, 0);
        assertEquals(10 - halfWidths, HitboxDistanceHelper.execute(self, target), 1e-5, "gap along one axis");
        // Offsetting each axis by halfWidths leaves gaps of 3 and 4, so the expected length is
        // sqrt(9 + 16) = 5.
        target.m_6034_(3 + halfWidths, 64, 4 + halfWidths);
        assertEquals(5.0, HitboxDistanceHelper.execute(self, target), 1e-5, "per-axis gaps combine as a length");
        // The target's y is 64 plus self's m_20206_ plus 2, which leaves 2 between the top of
        // self's box and the bottom of the target's.
        target.m_6034_(0, 64 + 2 + self.m_20206_(), 0);
        assertEquals(2.0, HitboxDistanceHelper.execute(self, target), 1e-5, "vertical gap: between boxes of different heights");
        // Centres halfWidths / 2 apart overlap, so the result is 0, not a negative gap.
        target.m_6034_(halfWidths / 2, 64.5, 0);
        assertEquals(0.0, HitboxDistanceHelper.execute(self, target), 1e-5, "overlapping boxes");

        // One-argument form: brain target first, else the mob's own target
        target.m_6034_(10, 64, 0);
        self.m_6710_(target);
        assertEquals(10 - halfWidths, HitboxDistanceHelper.execute(self), 1e-5, "mob's own target");
        LivingEntity near = JujutsucraftModEntities.TODO_AOI.get().m_20615_(level);
        near.m_6034_(5, 64, 0);
        level.m_7967_(near);
        BrainUtils.setTargetOfEntity(self, near);
        // Setting the mob's own target again after the brain target shows that the brain target is
        // still read first.
        self.m_6710_(target);
        assertEquals(5 - (self.m_20205_() + near.m_20205_()) / 2.0, HitboxDistanceHelper.execute(self), 1e-5, "brain target wins");

        // Once near goes through m_21153_(0) and target through m_146870_, even the explicit
        // two-argument form returns the 999.0 sentinel.
        near.m_21153_(0);
        assertEquals(999.0, HitboxDistanceHelper.execute(self, near), "dead target");
        target.m_146870_();
        assertEquals(999.0, HitboxDistanceHelper.execute(self, target), "removed target");
    }
}
