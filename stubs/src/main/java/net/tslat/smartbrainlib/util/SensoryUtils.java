// Replacement for SmartBrainLib's net.tslat.smartbrainlib.util.SensoryUtils: line-of-sight checks (eye to eye, blocked by blocks).
package net.tslat.smartbrainlib.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SensoryUtils {
    /** Beyond this many blocks nothing is seen. */
    private static final double MAX_SIGHT = 128.0;

    private SensoryUtils() {
    }

    /** Whether entity can see target: same level, within MAX_SIGHT, no block between their eyes. */
    public static boolean hasLineOfSight(LivingEntity entity, Entity target) {
        if (entity == null || target == null)
            return false;
        Level level = entity.m_9236_();
        if (level != target.m_9236_())
            return false;
        if (entity.m_20280_(target) > MAX_SIGHT * MAX_SIGHT)
            return false;
        Vec3 from = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        Vec3 to = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        return hit == null || hit.m_6662_() != HitResult.Type.BLOCK;
    }
}
