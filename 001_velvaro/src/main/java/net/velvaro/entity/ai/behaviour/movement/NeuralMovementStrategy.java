/*
 * Turns a chosen combat action into a walk target for a mob fighting a living target.
 * calculateWalkTarget checks conditions in a fixed priority: the target's domain burnout, then an
 * active domain, then whether the target is airborne, and finally the action itself. Each compute
 * method builds a planned point. It then passes that point through applyFormationSeparation to
 * spread out mobs that share the target, and through clampToArenaBounds to keep it inside the
 * active arena. Several methods return null on purpose, meaning "no movement this tick", and the
 * caller clears its walk target when that happens.
 */
package net.velvaro.entity.ai.behaviour.movement;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.synergy.CombatSynergyManager;
import net.velvaro.arena.ArenaInstance;
import net.velvaro.arena.ArenaManager;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;

public class NeuralMovementStrategy {

    /**
     * Returns null when either entity is null or the target is not alive. Burnout wins over
     * everything and forces a rush at 1.35x speed. Inside an active domain, an adapted Mahoraga
     * rushes at 1.4x. A Toji, or any entity whose type carries the forge no_curse_power tag, heads
     * for the domain's edge instead. Other entities in a domain drop through to the airborne and
     * action checks.
     */
    public static WalkTarget calculateWalkTarget(LivingEntity entity, LivingEntity target, NeuralCombatAction action) {
        if (entity == null || target == null || !target.m_6084_()) {
            return null;
        }

        float speed = action.getSpeedModifier();
        boolean domainActive = CombatStateObserver.isTargetDomainActive(target);
        boolean inBurnout = CombatStateObserver.isTargetInDomainBurnout(target);

        if (inBurnout) {
            return computeRushTarget(entity, target, speed * 1.35f);
        }

        if (domainActive) {
            if (entity instanceof NeuralMahoragaEntity mahoraga) {
                MahoragaAdaptationTracker.AdaptationSnapshot snap = MahoragaAdaptationTracker.getSnapshot(mahoraga, target);
                if (snap.isInitialAdapted() || snap.isDomainAdapted() || MahoragaAdaptationTracker.isAdaptedToDomain(mahoraga, target)) {
                    return computeRushTarget(entity, target, speed * 1.4f);
                }
            }
            boolean canPassBarriers = (entity instanceof NeuralTojiEntity) || 
                                      entity.m_6095_().m_204039_(TagKey.m_203882_(
                                          Registries.f_256939_, 
                                          new ResourceLocation("forge", "no_curse_power")));
            if (canPassBarriers) {
                return computeDomainExitTarget(entity, target, speed);
            }
        }

        // The target counts as airborne only when it is off the ground and either more than 1.2
        // blocks above this entity or moving vertically faster than 0.15 per tick. This keeps
        // small hops from triggering an intercept.
        boolean targetAirborne = !target.m_20096_() && (target.m_20186_() - entity.m_20186_() > 1.2 || Math.abs(target.m_20184_().f_82480_) > 0.15);
        if (targetAirborne) {
            return computeAirInterceptTarget(entity, target, action, speed);
        }

        return switch (action) {
            case RUSH -> computeRushTarget(entity, target, speed);
            case CIRCLE_LEFT -> computeOrbitTarget(entity, target, speed, true);
            case CIRCLE_RIGHT -> computeOrbitTarget(entity, target, speed, false);
            case RETREAT -> computeRetreatTarget(entity, target, speed);
            case COUNTER -> computeCounterTarget(entity, target, speed);
            case DIAGONAL_ADVANCE_LEFT -> computeDiagonalTarget(entity, target, speed, true, true);
            case DIAGONAL_ADVANCE_RIGHT -> computeDiagonalTarget(entity, target, speed, true, false);
            case DIAGONAL_RETREAT_LEFT -> computeDiagonalTarget(entity, target, speed, false, true);
            case DIAGONAL_RETREAT_RIGHT -> computeDiagonalTarget(entity, target, speed, false, false);
            case TACTICAL_FLANK -> computeTacticalFlankTarget(entity, target, speed);
            case COVER_ALLY -> computeCoverAllyTarget(entity, target, speed);
        };
    }

    /**
     * Adjusts a planned point in two stages. Any active synergy adjustment runs first. Then every
     * other living mob within 12 blocks that attacks the same target pushes the point away from
     * itself, but only if that mob stands within 4 blocks of the point. The push has size 2.5 /
     * distance: an ally 2 blocks from the point shifts it 1.25 blocks away, and an ally 1 block
     * away shifts it 2.5. The distSq > 0.01 check skips allies sitting right on the point, which
     * would otherwise divide by nearly zero.
     */
    private static Vec3 applyFormationSeparation(LivingEntity entity, LivingEntity target, Vec3 plannedPos) {
        if (CombatSynergyManager.hasActiveSynergy(entity)) {
            plannedPos = CombatSynergyManager.adjustMovementForSynergy(entity, target, plannedPos);
        }

        List<LivingEntity> allies = entity.m_9236_().m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(12.0), e -> e != entity && e.m_6084_() && (e instanceof Mob mob) && mob.m_5448_() == target);
        if (allies.isEmpty()) return plannedPos;

        Vec3 separation = Vec3.f_82478_;
        for (LivingEntity ally : allies) {
            Vec3 toAlly = ally.m_20182_().m_82546_(plannedPos);
            double distSq = toAlly.m_82556_();
            if (distSq < 16.0 && distSq > 0.01) {
                double dist = Math.sqrt(distSq);
                double force = 2.5; 
                separation = separation.m_82549_(toAlly.m_82541_().m_82490_(-force / dist));
            }
        }
        return plannedPos.m_82549_(separation);
    }

    /**
     * Works on the horizontal (X/Z) plane around the domain centre, aiming for a ring 3.5 blocks
     * outside the radius. With radius 10 the ring is at 13.5. An entity inside the radius runs
     * straight out along its own bearing at 1.35x speed. An entity at or beyond the radius moves
     * 0.35 radians further round the 13.5 ring at 1.15x, so it circles the domain instead of
     * standing still.
     */
    public static WalkTarget computeDomainExitTarget(LivingEntity entity, LivingEntity target, float speed) {
        Vec3 domainCenter = CombatStateObserver.getDomainCenter(target);
        double domainRadius = CombatStateObserver.getDomainRadius(target);
        
        double dx = entity.m_20185_() - domainCenter.f_82479_;
        double dz = entity.m_20189_() - domainCenter.f_82481_;
        double distFromCenter = Math.sqrt(dx * dx + dz * dz);

        double safeExitRadius = domainRadius + 3.5;

        if (distFromCenter < domainRadius) {
            Vec3 outwardDir;
            // If the entity stands almost exactly on the centre, there is no outward bearing to
            // use, so a fixed +Z direction keeps the normalisation from dividing by zero.
            if (distFromCenter < 0.0001) {
                outwardDir = new Vec3(0, 0, 1);
            } else {
                outwardDir = new Vec3(dx / distFromCenter, 0, dz / distFromCenter);
            }

            Vec3 exitPos = domainCenter.m_82549_(outwardDir.m_82490_(safeExitRadius));
            exitPos = applyFormationSeparation(entity, target, exitPos);
            Vec3 safeExitPos = clampToArenaBounds(new Vec3(exitPos.f_82479_, entity.m_20186_(), exitPos.f_82481_));
            return new WalkTarget(new BlockPosTracker(safeExitPos), speed * 1.35f, 1);
        }

        double angle = Math.atan2(dz, dx) + 0.35;
        double orbitX = domainCenter.f_82479_ + Math.cos(angle) * safeExitRadius;
        double orbitZ = domainCenter.f_82481_ + Math.sin(angle) * safeExitRadius;
        Vec3 orbitPos = new Vec3(orbitX, entity.m_20186_(), orbitZ);
        orbitPos = applyFormationSeparation(entity, target, orbitPos);
        Vec3 safeOrbitPos = clampToArenaBounds(new Vec3(orbitPos.f_82479_, entity.m_20186_(), orbitPos.f_82481_));

        return new WalkTarget(new BlockPosTracker(safeOrbitPos), speed * 1.15f, 1);
    }

    /**
     * Predicts where the target will be when it comes down, and moves there or away from there.
     * Fall time uses sqrt(2h / (0.08 + |vy|)), capped at 25 ticks. Example: 4 blocks up with vy =
     * -0.3 gives sqrt(8 / 0.38), about 4.6 ticks, so the predicted spot is the current X/Z plus
     * 4.6 times the horizontal velocity. At zero height the time is 0 and the spot is directly
     * below the target.
     */
    public static WalkTarget computeAirInterceptTarget(LivingEntity entity, LivingEntity target, NeuralCombatAction action, float speed) {
        Vec3 targetVel = target.m_20184_();
        double altitudeDiff = Math.max(0.0, target.m_20186_() - entity.m_20186_());
        
        double verticalSpeed = targetVel.f_82480_;
        double gravity = 0.08;
        double effectiveSpeed = Math.max(0.05, gravity + Math.abs(verticalSpeed));
        double timeToGround = Math.min(25.0, Math.sqrt(2.0 * altitudeDiff / effectiveSpeed));

        double predictedX = target.m_20185_() + targetVel.f_82479_ * timeToGround;
        double predictedZ = target.m_20189_() + targetVel.f_82481_ * timeToGround;

        Vec3 landingSpot = new Vec3(predictedX, entity.m_20186_(), predictedZ);

        // The three retreating actions keep their meaning while the target is in the air. The
        // entity aims 5 blocks beyond the landing spot, on its own side, instead of moving under
        // it.
        if (action == NeuralCombatAction.RETREAT || action == NeuralCombatAction.DIAGONAL_RETREAT_LEFT || action == NeuralCombatAction.DIAGONAL_RETREAT_RIGHT) {
            Vec3 awayFromLanding = entity.m_20182_().m_82546_(landingSpot);
            if (awayFromLanding.m_82556_() < 0.000001) awayFromLanding = new Vec3(0, 0, 1);
            Vec3 retreatPos = landingSpot.m_82549_(awayFromLanding.m_82541_().m_82490_(5.0));
            retreatPos = applyFormationSeparation(entity, target, retreatPos);
            return new WalkTarget(new BlockPosTracker(clampToArenaBounds(new Vec3(retreatPos.f_82479_, entity.m_20186_(), retreatPos.f_82481_))), speed, 1);
        }

        landingSpot = applyFormationSeparation(entity, target, landingSpot);
        Vec3 safeLandingSpot = clampToArenaBounds(new Vec3(landingSpot.f_82479_, entity.m_20186_(), landingSpot.f_82481_));
        return new WalkTarget(new BlockPosTracker(safeLandingSpot), speed * 1.15f, 1);
    }

    /**
     * Within 3 blocks (squared distance 9) the mob follows the target entity directly, with a
     * close-enough distance of 2. Farther away it steps at most 6 blocks along the straight line,
     * so formation separation and arena clamping can still bend the path. This branch uses the
     * target's Y rather than the entity's.
     */
    public static WalkTarget computeRushTarget(LivingEntity entity, LivingEntity target, float speed) {
        if (entity.m_20280_(target) <= 9.0) {
            return new WalkTarget(new EntityTracker(target, false), speed, 2);
        }

        Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
        Vec3 projectedPos = entity.m_20182_().m_82549_(toTarget.m_82490_(Math.min(entity.m_20270_(target), 6.0)));
        
        projectedPos = applyFormationSeparation(entity, target, projectedPos);
        Vec3 safePos = clampToArenaBounds(new Vec3(projectedPos.f_82479_, target.m_20186_(), projectedPos.f_82481_));
        return new WalkTarget(new BlockPosTracker(safePos), speed, 1);
    }

    /**
     * Rotates the direction toward the target by ±45° to advance and by ±135° to back off, and
     * positive angles mean left. Advancing travels min(distance, 6). Retreating always travels 6,
     * but returns null beyond 14 blocks, since the mob is already far enough away. Distance is
     * floored at 0.01 so a mob standing on the target still gets a non-zero step.
     */
    public static WalkTarget computeDiagonalTarget(LivingEntity entity, LivingEntity target, float speed, boolean advance, boolean left) {
        double distance = entity.m_20270_(target);
        if (distance < 0.01) distance = 0.01;

        Vec3 diff = target.m_20182_().m_82546_(entity.m_20182_());
        if (diff.m_82556_() < 0.000001) diff = new Vec3(0, 0, 1);
        Vec3 toTarget = diff.m_82541_();

        double angleOffset = left ? Math.PI / 4.0 : -Math.PI / 4.0;
        if (!advance) {
            angleOffset = left ? 3.0 * Math.PI / 4.0 : -3.0 * Math.PI / 4.0;
        }

        double rotatedX = Math.cos(angleOffset) * toTarget.f_82479_ - Math.sin(angleOffset) * toTarget.f_82481_;
        double rotatedZ = Math.sin(angleOffset) * toTarget.f_82479_ + Math.cos(angleOffset) * toTarget.f_82481_;

        double travelDist = advance ? Math.min(distance, 6.0) : 6.0;
        if (!advance && distance > 14.0) return null;

        Vec3 movementVec = new Vec3(rotatedX, 0.0, rotatedZ).m_82541_().m_82490_(travelDist);
        Vec3 projectedPos = entity.m_20182_().m_82549_(movementVec);
        
        projectedPos = applyFormationSeparation(entity, target, projectedPos);
        Vec3 safePos = clampToArenaBounds(new Vec3(projectedPos.f_82479_, entity.m_20186_(), projectedPos.f_82481_));
        return new WalkTarget(new BlockPosTracker(safePos), speed, 1);
    }

    /**
     * Stands 4 blocks from the target on the side opposite the first returned ally within 16
     * blocks, which puts the target between them. The list order decides which ally is used. With
     * no allies, the fallback points opposite the target's look direction, which places the mob
     * behind the target.
     */
    public static WalkTarget computeTacticalFlankTarget(LivingEntity entity, LivingEntity target, float speed) {
        List<LivingEntity> allies = entity.m_9236_().m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(16.0), e -> e != entity && e.m_6084_() && (e instanceof Mob mob) && mob.m_5448_() == target);
        Vec3 anchorVec;
        if (!allies.isEmpty()) {
            LivingEntity mainAlly = allies.get(0);
            anchorVec = mainAlly.m_20182_().m_82546_(target.m_20182_()).m_82541_();
        } else {
            anchorVec = target.m_20154_().m_82541_();
        }

        Vec3 flankDir = anchorVec.m_82490_(-1.0);
        Vec3 flankPos = target.m_20182_().m_82549_(flankDir.m_82490_(4.0));
        flankPos = applyFormationSeparation(entity, target, flankPos);
        Vec3 safePos = clampToArenaBounds(new Vec3(flankPos.f_82479_, entity.m_20186_(), flankPos.f_82481_));
        return new WalkTarget(new BlockPosTracker(safePos), speed, 1);
    }

    /**
     * An ally is any living entity within 24 blocks that counts as allied, or whose persistent
     * friend_num double equals this entity's. CompoundTag returns 0 for a missing key, so two
     * entities without the key also match. The loop keeps the ally with the lowest health
     * fraction, and only fractions under 0.60 qualify. Max health is floored at 1 to avoid
     * dividing by zero.
     */
    public static WalkTarget computeCoverAllyTarget(LivingEntity entity, LivingEntity target, float speed) {
        List<LivingEntity> allies = entity.m_9236_().m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(24.0), 
            e -> e != entity && e.m_6084_() && (e.m_7307_(entity) || e.getPersistentData().m_128459_("friend_num") == entity.getPersistentData().m_128459_("friend_num")));

        LivingEntity woundedAlly = null;
        float lowestHp = 1.0f;
        for (LivingEntity ally : allies) {
            float hpRatio = ally.m_21223_() / Math.max(1.0f, ally.m_21233_());
            if (hpRatio < lowestHp && hpRatio < 0.60f) {
                lowestHp = hpRatio;
                woundedAlly = ally;
            }
        }

        if (woundedAlly != null) {
            Vec3 diff = target.m_20182_().m_82546_(woundedAlly.m_20182_());
            Vec3 toTarget = diff.m_82556_() < 0.000001 ? new Vec3(0, 0, 1) : diff.m_82541_();
            
            // The cover point is 2.5 blocks from the wounded ally toward the target, placing this
            // mob between them.
            Vec3 coverPos = woundedAlly.m_20182_().m_82549_(toTarget.m_82490_(2.5));
            coverPos = applyFormationSeparation(entity, target, coverPos);
            Vec3 safePos = clampToArenaBounds(new Vec3(coverPos.f_82479_, entity.m_20186_(), coverPos.f_82481_));
            return new WalkTarget(new BlockPosTracker(safePos), speed, 1);
        }

        // When no ally is below 60% health, the counter logic takes over, so the result can still
        // be a rush, a backstep or null.
        return computeCounterTarget(entity, target, speed);
    }

    /**
     * Rotates the direction toward the target by ±60° and places the point that far out from the
     * target's position. The radius is the current distance clamped to [3.5, 8]: a mob 12 blocks
     * away orbits at 8, and one 2 blocks away is pushed out to 3.5. Repeating this each tick moves
     * the mob round the target.
     */
    public static WalkTarget computeOrbitTarget(LivingEntity entity, LivingEntity target, float speed, boolean clockwise) {
        double distance = entity.m_20270_(target);
        if (distance < 0.01) distance = 0.01;

        Vec3 entityPos = entity.m_20182_();
        Vec3 targetPos = target.m_20182_();

        Vec3 diff = targetPos.m_82546_(entityPos);
        if (diff.m_82556_() < 0.000001) diff = new Vec3(0, 0, 1);
        Vec3 toTarget = diff.m_82541_();

        double angleRad = Math.PI / 3.0;
        double angleOffset = clockwise ? angleRad : -angleRad;
        double rotatedX = Math.cos(angleOffset) * toTarget.f_82479_ - Math.sin(angleOffset) * toTarget.f_82481_;
        double rotatedZ = Math.sin(angleOffset) * toTarget.f_82479_ + Math.cos(angleOffset) * toTarget.f_82481_;
        double strafeRadius = Math.max(3.5, Math.min(distance, 8.0));

        Vec3 rotatedVec = new Vec3(rotatedX, 0.0, rotatedZ);
        if (rotatedVec.m_82556_() < 0.000001) {
            rotatedVec = new Vec3(1.0, 0.0, 0.0);
        } else {
            rotatedVec = rotatedVec.m_82541_();
        }

        Vec3 orbitPos = targetPos.m_82549_(rotatedVec.m_82490_(strafeRadius));
        orbitPos = applyFormationSeparation(entity, target, orbitPos);
        Vec3 safeOrbitPos = clampToArenaBounds(new Vec3(orbitPos.f_82479_, entity.m_20186_(), orbitPos.f_82481_));
        return new WalkTarget(new BlockPosTracker(safeOrbitPos), speed, 1);
    }

    /**
     * Returns null at 12 blocks or more, so a mob already that far away stops backing off.
     * Otherwise it steps 6 blocks straight away from the target.
     */
    public static WalkTarget computeRetreatTarget(LivingEntity entity, LivingEntity target, float speed) {
        double distance = entity.m_20270_(target);
        if (distance >= 12.0) return null;

        Vec3 entityPos = entity.m_20182_();
        Vec3 targetPos = target.m_20182_();

        Vec3 diff = targetPos.m_82546_(entityPos);
        if (diff.m_82556_() < 0.000001) diff = new Vec3(0, 0, 1);
        Vec3 toTarget = diff.m_82541_();

        Vec3 retreatPos = entityPos.m_82546_(toTarget.m_82490_(6.0));
        retreatPos = applyFormationSeparation(entity, target, retreatPos);
        Vec3 safeRetreatPos = clampToArenaBounds(new Vec3(retreatPos.f_82479_, entity.m_20186_(), retreatPos.f_82481_));
        return new WalkTarget(new BlockPosTracker(safeRetreatPos), speed, 1);
    }

    /**
     * Uses three distance bands. Beyond 4.5 blocks it rushes in. Under 2 blocks it backs off 3
     * blocks to make room. Between 2 and 4.5 it returns null and holds its position in striking
     * range.
     */
    public static WalkTarget computeCounterTarget(LivingEntity entity, LivingEntity target, float speed) {
        double distance = entity.m_20270_(target);
        Vec3 entityPos = entity.m_20182_();
        Vec3 targetPos = target.m_20182_();

        Vec3 diff = targetPos.m_82546_(entityPos);
        if (diff.m_82556_() < 0.000001) diff = new Vec3(0, 0, 1);
        Vec3 toTarget = diff.m_82541_();

        if (distance > 4.5) {
            return computeRushTarget(entity, target, speed);
        }

        if (distance < 2.0) {
            Vec3 backstepPos = entityPos.m_82546_(toTarget.m_82490_(3.0));
            backstepPos = applyFormationSeparation(entity, target, backstepPos);
            Vec3 safeBackstepPos = clampToArenaBounds(new Vec3(backstepPos.f_82479_, entity.m_20186_(), backstepPos.f_82481_));
            return new WalkTarget(new BlockPosTracker(safeBackstepPos), speed, 1);
        }
        return null;
    }

    /**
     * Keeps a point inside the active arena's horizontal circle, using the block centre (+0.5) as
     * the middle. The usable radius is the arena radius minus 2.5, but never less than 2. For a
     * radius-20 arena, a point 25 blocks out is scaled back to 17.5 along the same bearing, and Y
     * is left unchanged. With no active arena the point is returned as is.
     */
    public static Vec3 clampToArenaBounds(Vec3 targetPos) {
        ArenaInstance arena = ArenaManager.getActiveArena();
        if (arena == null) return targetPos;

        Vec3 center = new Vec3(arena.center.m_123341_() + 0.5, arena.center.m_123342_(), arena.center.m_123343_() + 0.5);
        double dx = targetPos.f_82479_ - center.f_82479_;
        double dz = targetPos.f_82481_ - center.f_82481_;
        double distSq = dx * dx + dz * dz;
        double maxSafeRadius = Math.max(2.0, arena.radius - 2.5);

        if (distSq > maxSafeRadius * maxSafeRadius) {
            double dist = Math.sqrt(distSq);
            if (dist < 0.000001) dist = 1.0;
            double scale = maxSafeRadius / dist;
            return new Vec3(center.f_82479_ + dx * scale, targetPos.f_82480_, center.f_82481_ + dz * scale);
        }
        return targetPos;
    }
}
