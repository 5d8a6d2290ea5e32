package net.velvaro.util.math;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Gap between two hitboxes: per axis, the distance between the box centres minus
 * the two half-extents (never below 0), combined as a Euclidean length.
 * Returns 999 when there is no usable target; callers then fall back to
 * GetDistanceProcedure and plain entity distance.
 */
public class HitboxDistanceHelper {
    /**
     * This sentinel sits far above any fighting range, so comparisons against a range fail when no
     * target exists.
     */
    private static final double UNAVAILABLE = 999.0;

    public static double execute(LivingEntity entity) {
        if (entity == null)
            return UNAVAILABLE;
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // A brain target takes precedence. The vanilla mob target is used only when the brain has
        // none.
        if (target == null && entity instanceof Mob mob)
            target = mob.m_5448_();
        return execute(entity, target);
    }

    public static double execute(LivingEntity entity, LivingEntity target) {
        // A dead or removed target is as unusable as a missing one.
        if (entity == null || target == null || !target.m_6084_() || target.m_213877_())
            return UNAVAILABLE;

        // Example: widths 0.6 and 0.6 with centres 10 apart on X gives a gap of 10 - 0.6 = 9.4.
        // Overlap clamps to 0.
        double gapX = Math.max(0.0, Math.abs(entity.m_20185_() - target.m_20185_())
                - (entity.m_20205_() + target.m_20205_()) / 2.0);
        // Y compares the middles of the boxes (feet plus half height) against the summed half
        // heights. Example: heights 1.8 and 1.8 with feet 2 apart gives 2 - 1.8 = 0.2.
        double gapY = Math.max(0.0, Math.abs((entity.m_20186_() + entity.m_20206_() / 2.0) - (target.m_20186_() + target.m_20206_() / 2.0))
                - (entity.m_20206_() + target.m_20206_()) / 2.0);
        double gapZ = Math.max(0.0, Math.abs(entity.m_20189_() - target.m_20189_())
                - (entity.m_20205_() + target.m_20205_()) / 2.0);

        double distance = Math.sqrt(gapX * gapX + gapY * gapY + gapZ * gapZ);
        // A non-finite position yields the sentinel instead of passing NaN to callers.
        return Double.isFinite(distance) ? distance : UNAVAILABLE;
    }
}
