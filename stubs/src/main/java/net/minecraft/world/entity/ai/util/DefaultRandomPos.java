// Stand-in for Minecraft's net.minecraft.world.entity.ai.util.DefaultRandomPos (1.20.1): random positions near a mob (flat, no path checks).
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /** getPosAway: a random position up to radius blocks from the mob, on the side away from avoidPos. */
    public static Vec3 m_148407_(PathfinderMob mob, int radius, int verticalDistance, Vec3 avoidPos) {
        // verticalDistance is ignored and the result is never null; vanilla can give null.
        RandomSource random = mob.m_217043_();
        double awayX = mob.m_20185_() - avoidPos.f_82479_;
        double awayZ = mob.m_20189_() - avoidPos.f_82481_;
        double base = (awayX * awayX + awayZ * awayZ) < 1.0E-6
                ? random.m_188501_() * 2.0 * Math.PI
                : Math.atan2(awayZ, awayX);
        double angle = base + (random.m_188501_() - 0.5) * Math.PI; // within 90 degrees of "away"
        double distance = Math.max(1.0, radius * (0.5 + 0.5 * random.m_188501_()));
        return new Vec3(mob.m_20185_() + Math.cos(angle) * distance, mob.m_20186_(), mob.m_20189_() + Math.sin(angle) * distance);
    }

    /** getPos: a random position up to radius blocks from the mob. */
    public static Vec3 m_148403_(PathfinderMob mob, int radius, int verticalDistance) {
        RandomSource random = mob.m_217043_();
        double angle = random.m_188501_() * 2.0 * Math.PI;
        double distance = Math.max(1.0, radius * random.m_188501_());
        return new Vec3(mob.m_20185_() + Math.cos(angle) * distance, mob.m_20186_(), mob.m_20189_() + Math.sin(angle) * distance);
    }
}
