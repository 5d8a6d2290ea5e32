package net.velvaro.entity.ai.behaviour.reaction;

import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.procedures.DetectEnemyProjectileProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Neural Reaction Strategy
 * ────────────────────────
 * Shared helpers for reactive evasion of Neural Curse entities:
 * projectile approach checks, wall- and arena-aware sidestep vectors,
 * and queries about the target's current state.
 */
public class NeuralReactionStrategy {

    /**
     * Checks whether an incoming projectile is approaching the entity.
     * Delegates to DetectEnemyProjectileProcedure.
     *
     * @param threat The incoming projectile.
     * @param entity The Neural Curse entity.
     * @return true when the projectile is confirmed to be approaching.
     */
    public static boolean isThreatMovingTowards(Entity threat, LivingEntity entity) {
        // A null threat or entity is never treated as approaching.
        if (threat == null || entity == null) return false;
        return DetectEnemyProjectileProcedure.execute(entity, threat);
    }

    /**
     * Compute a horizontal sidestep velocity vector perpendicular to the entity's view direction.
     * Uses simple ray-casting to avoid walls; if a side is blocked it will try the opposite side,
     * and if both are blocked it slides along the wall or, when cornered, steps away from it.
     * The result is kept inside the active arena.
     *
     * @param entity the entity executing the sidestep
     * @param force  desired horizontal magnitude (blocks/tick)
     * @return velocity vector to be added to entity's motion
     */
    public static Vec3 computeSidestepVelocity(LivingEntity entity, double force) {
        Vec3 lookAngle = entity.m_20154_();
        // A zero look vector would give no perpendicular, so straight +Z is used instead.
        if (lookAngle.m_82556_() < 1.0e-6) lookAngle = new Vec3(0, 0, 1);
        // The perpendicular to the look vector and world up is horizontal. It vanishes when
        // looking straight up or down, hence the X-axis fallback.
        Vec3 right = lookAngle.m_82537_(new Vec3(0, 1, 0));
        if (right.m_82556_() < 1.0e-6) right = new Vec3(1, 0, 0);
        else right = right.m_82541_();
        right = right.m_82490_(force);
        
        // Randomly flip left / right
        if (entity.m_217043_().m_188499_()) {
            right = right.m_82490_(-1.0);
        }

        // Ray-cast check to ensure there is space to the perpendicular side
        Vec3 rayStart = entity.m_20182_().m_82520_(0.0, Math.min(entity.m_20206_() * 0.5, 0.9), 0.0);
        Vec3 stepEnd = rayStart.m_82549_(right);
        net.minecraft.world.phys.BlockHitResult hit = entity.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(rayStart, stepEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        // The side counts as blocked only if the hit is nearer than max(1.0, 0.8 × force). With
        // force 1.2 that is max(1.0, 0.96), which is 1.0.
        if (hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82450_().m_82554_(rayStart) < Math.max(1.0, force * 0.8)) {
            // Side is blocked: use the opposite side if it is clearly more open
            Vec3 oppRight = right.m_82490_(-1.0);
            net.minecraft.world.phys.BlockHitResult oppHit = entity.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(rayStart, rayStart.m_82549_(oppRight), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            // Switches sides when the opposite ray is clear or reaches at least 0.6 farther.
            if (oppHit.m_6662_() != HitResult.Type.BLOCK || oppHit.m_82450_().m_82554_(rayStart) > hit.m_82450_().m_82554_(rayStart) + 0.6) {
                right = oppRight;
            } else {
                // Deflect movement vector along the wall collision axis
                double stepX = hit.m_82434_().m_122429_();
                double stepZ = hit.m_82434_().m_122431_();
                Vec3 wallNormal = new Vec3(stepX, 0, stepZ);
                if (wallNormal.m_82556_() > 0.0001) { // Prevent 0-vector division NaN
                    wallNormal = wallNormal.m_82541_();
                    // The normal rotated 90° in the XZ plane gives a direction along the wall.
                    Vec3 tan1 = new Vec3(-wallNormal.f_82481_, 0, wallNormal.f_82479_).m_82541_();
                    Vec3 tan2 = tan1.m_82490_(-1.0);
                    
                    net.minecraft.world.phys.BlockHitResult tanHit1 = entity.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(rayStart, rayStart.m_82549_(tan1.m_82490_(force)), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, entity));
                    net.minecraft.world.phys.BlockHitResult tanHit2 = entity.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(rayStart, rayStart.m_82549_(tan2.m_82490_(force)), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, entity));
                    
                    // A tangent ray with no hit counts as the full force distance.
                    double dTan1 = tanHit1.m_6662_() == HitResult.Type.BLOCK ? tanHit1.m_82450_().m_82554_(rayStart) : force;
                    double dTan2 = tanHit2.m_6662_() == HitResult.Type.BLOCK ? tanHit2.m_82450_().m_82554_(rayStart) : force;
                    
                    // When both directions along the wall are under 1 block, the entity is treated
                    // as cornered.
                    if (Math.max(dTan1, dTan2) < 1.0) {
                        right = wallNormal.m_82490_(force); // Corner trapped, step away from the wall
                    } else {
                        right = dTan1 >= dTan2 ? tan1.m_82490_(force) : tan2.m_82490_(force);
                    }
                }
            }
        }

        // Keep the step inside the active arena's radius
        net.velvaro.arena.ArenaInstance arena = net.velvaro.arena.ArenaManager.getActiveArena();
        if (arena != null) {
            // Adding 0.5 centres X and Z on the arena's centre block.
            Vec3 center = new Vec3(arena.center.m_123341_() + 0.5, arena.center.m_123342_(), arena.center.m_123343_() + 0.5);
            Vec3 futurePos = entity.m_20182_().m_82549_(right);
            double dx = futurePos.f_82479_ - center.f_82479_;
            double dz = futurePos.f_82481_ - center.f_82481_;
            // Keeps a 2-block margin from the edge, but never less than 2. Radius 10 gives 8, and
            // radius 3 gives 2.
            double maxR = Math.max(2.0, arena.radius - 2.0);
            if (dx * dx + dz * dz > maxR * maxR) {
                Vec3 toCenter = center.m_82546_(entity.m_20182_());
                if (toCenter.m_82556_() < 1.0e-6) toCenter = new Vec3(0, 0, 1);
                else toCenter = toCenter.m_82541_();
                // The step is replaced by one of the same force aimed from the current position
                // toward the centre.
                right = new Vec3(toCenter.f_82479_ * force, right.f_82480_, toCenter.f_82481_ * force);
            }
        }

        return right;
    }

    /**
     * Determines whether the target is currently casting a domain.
     * Delegates to CombatStateObserver.isTargetCastingDomain.
     */
    public static boolean isTargetCastingDomain(LivingEntity target) {
        return net.velvaro.ai.state.CombatStateObserver.isTargetCastingDomain(target);
    }

    /**
     * Checks if the target is pressing Z, is using a skill, or is casting a lethal skill.
     */
    public static boolean isTargetChargingOrVulnerable(LivingEntity target) {
        if (target == null) return false;
        return target.getPersistentData().m_128471_("PRESS_Z")
                || AIUtils.getDouble(target, "skill") != 0
                || net.velvaro.ai.detection.LethalSkillDetector.isTargetCastingLethalSkill(target);
    }
}
