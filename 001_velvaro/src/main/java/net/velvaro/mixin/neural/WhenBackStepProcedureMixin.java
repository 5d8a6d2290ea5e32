/*
 * Replaces the backstep procedure for Neural entities when the player-like combat game rule is on,
 * and lets it run unchanged otherwise. After rejecting blocked states, it counts used charges from
 * the back-step cooldown effect's amplifier. It then picks a horizontal dodge direction from the
 * target and the current combat action, and bends it with block raycasts for walls and with the
 * active arena radius. Finally it pushes the entity, renews the cooldown with one more charge,
 * plays an animation, sets JNC_Backstepped and logs. Only cancelling the callback stops the
 * original body.
 */
package net.velvaro.mixin.neural;

import net.mcreator.jujutsucraft.procedures.EntityVectorProcedure;
import net.mcreator.jujutsucraft.procedures.GetPowerFixProcedure;
import net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure;
import net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = WhenBackStepProcedure.class, remap = false)
public class WhenBackStepProcedureMixin {

    /**
     * The full descriptor pins the hook to the two-argument execute overload.
     */
    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), cancellable = true)
    private static void jnc$onBackStepHead(LevelAccessor world, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof BaseNeuralEntity neuralEntity) || !neuralEntity.m_6084_() || world.m_5776_()) {
            return;
        }

        // Check if gamerule is active
        boolean playerLike = world instanceof net.minecraft.server.level.ServerLevel sl
                && sl.m_46469_().m_46207_(net.velvaro.init.JNCGameRules.RULE_PLAYER_LIKE_COMBAT);
        // With the rule off, or on a level that is not a ServerLevel, the hook returns without
        // cancelling, so the original backstep runs as usual.
        if (!playerLike) return;

        // No backstep while using a technique or taking damage
        if (neuralEntity.m_21023_(
                net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()) 
                || neuralEntity.m_21023_(
                net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.DAMAGE_EFFECT.get())) {
            // Cancelling here blocks the backstep entirely: neither this dodge nor the original
            // procedure runs.
            ci.cancel();
            return;
        }

        int stunAmp = neuralEntity.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_) 
                ? neuralEntity.m_21124_(net.minecraft.world.effect.MobEffects.f_19597_).m_19564_() : 0;
        // Amplifier 7 or above blocks the step; an absent effect reads as 0, the same as amplifier
        // 0.
        if (stunAmp >= 7) {
            ci.cancel();
            return;
        }

        int currentCharges = 0;
        if (neuralEntity.m_21023_(
                net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get())) {
            net.minecraft.world.effect.MobEffectInstance eff = neuralEntity.m_21124_(
                    net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get());
            if (eff != null) {
                // Charges used equal amplifier plus one, because each dodge reapplies the effect
                // with amplifier equal to the old count: the first dodge reads 0 and applies 0,
                // the next reads 1, and the fifth reads 4.
                currentCharges = eff.m_19564_() + 1;
            }
        }

        // At five charges this block is skipped without cancelling, so the original procedure runs
        // instead of this dodge.
        if (currentCharges < 5) {
            // Get combat target
            net.minecraft.world.entity.LivingEntity target = BrainUtils.getTargetOfEntity(neuralEntity);
            // Falls back to m_5448_ only when the brain has no target and that entity passes
            // m_6084_.
            if (target == null && neuralEntity.m_5448_() != null && neuralEntity.m_5448_().m_6084_()) {
                target = neuralEntity.m_5448_();
            }

            // Determine safe dodge vector
            Vec3 dodgeDir;
            String dodgeType;
            if (target != null && target.m_6084_()) {
                // Calculate direction from AI to target (ignoring Y offset to keep horizontal plane combat vectors clear)
                double dx = target.m_20185_() - neuralEntity.m_20185_();
                double dz = target.m_20189_() - neuralEntity.m_20189_();
                Vec3 toTarget = new Vec3(dx, 0.0, dz);
                // When both entities share nearly the same x and z, the squared length is under
                // 0.0001 and a fixed direction replaces the degenerate vector.
                if (toTarget.m_82556_() < 0.0001) {
                    toTarget = new Vec3(0.0, 0.0, -1.0); // Fallback direction
                } else {
                    toTarget = toTarget.m_82541_();
                }

                Vec3 back = toTarget.m_82490_(-1.0);
                // Left and right are toTarget turned a quarter turn either way on the horizontal
                // plane: toTarget (1,0,0) gives back (-1,0,0), left (0,0,1) and right (0,0,-1).
                Vec3 left = new Vec3(-toTarget.f_82481_, 0.0, toTarget.f_82479_);
                Vec3 right = new Vec3(toTarget.f_82481_, 0.0, -toTarget.f_82479_);

                // Determine active combat maneuver action
                NeuralCombatAction action = neuralEntity.getCurrentCombatAction();
                switch (action) {
                    case CIRCLE_LEFT:
                    case DIAGONAL_ADVANCE_LEFT:
                        // Equal weights of back and one side give a 45-degree diagonal; with the
                        // vectors above, back-left is about (-0.707, 0, 0.707).
                        dodgeDir = back.m_82490_(0.707).m_82549_(left.m_82490_(0.707)).m_82541_();
                        dodgeType = "DIAGONAL_BACK_LEFT";
                        break;
                    case CIRCLE_RIGHT:
                    case DIAGONAL_ADVANCE_RIGHT:
                        dodgeDir = back.m_82490_(0.707).m_82549_(right.m_82490_(0.707)).m_82541_();
                        dodgeType = "DIAGONAL_BACK_RIGHT";
                        break;
                    case COUNTER:
                    case COVER_ALLY:
                        // Side-slip randomly left or right
                        boolean slipLeft = neuralEntity.m_217043_().m_188499_();
                        net.minecraft.world.phys.Vec3 slipSide = slipLeft ? left : right;
                        // Weighting back 0.85 and side 0.5 gives a shallower angle, about 30
                        // degrees off straight back.
                        dodgeDir = back.m_82490_(0.85).m_82549_(slipSide.m_82490_(0.5)).m_82541_();
                        dodgeType = slipLeft ? "COUNTER_SLIP_LEFT" : "COUNTER_SLIP_RIGHT";
                        break;
                    case RUSH:
                    case TACTICAL_FLANK:
                        // Evade diagonally back to a random side
                        boolean evadeLeft = neuralEntity.m_217043_().m_188499_();
                        net.minecraft.world.phys.Vec3 evadeSide = evadeLeft ? left : right;
                        dodgeDir = back.m_82490_(0.707).m_82549_(evadeSide.m_82490_(0.707)).m_82541_();
                        dodgeType = evadeLeft ? "RUSH_EVADE_LEFT" : "RUSH_EVADE_RIGHT";
                        break;
                    default:
                        // Straight back retreat if no specific side-action active
                        dodgeDir = back;
                        dodgeType = "STRAIGHT_BACK";
                        break;
                }
            } else {
                // If no target, dodge straight backwards relative to current horizontal look direction
                Vec3 look = neuralEntity.m_20154_();
                Vec3 look2D = new Vec3(look.f_82479_, 0.0, look.f_82481_);
                if (look2D.m_82556_() < 0.0001) {
                    look2D = new Vec3(0.0, 0.0, 1.0); // Fallback
                } else {
                    look2D = look2D.m_82541_();
                }
                // Reversing the horizontal look gives the retreat, so the fallback (0,0,1) becomes
                // (0,0,-1).
                dodgeDir = look2D.m_82490_(-1.0);
                dodgeType = "STRAIGHT_BACK";
            }

            // Raycast obstacle detection:
            // Check if raycasting backstep direction hits environment walls/obstacles, and apply wall slide if possible.
            Vec3 rayStart = neuralEntity.m_20182_().m_82520_(0.0, Math.min(neuralEntity.m_20206_() * 0.5, 0.9), 0.0);
            // The ray starts at half the height, capped at 0.9: a 1.0-tall entity casts from 0.5,
            // and any entity 1.8 or taller from 0.9.
            Vec3 rayEnd = rayStart.m_82549_(dodgeDir.m_82490_(3.0)); // Project 3.0 blocks backward/strafing

            // Only block collision shapes stop the ray; fluids are ignored.
            BlockHitResult blockHit = neuralEntity.m_9236_().m_45547_(new ClipContext(rayStart, rayEnd,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, neuralEntity));

            if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                double dist = blockHit.m_82450_().m_82554_(rayStart);
                // Hits between 2.5 and 3.0 blocks away leave the direction unchanged.
                if (dist < 2.5) {
                    // Wall encountered! Calculate wall slide vector
                    double normX = blockHit.m_82434_().m_122429_(); // e.g. west/east face -> X normal
                    // Only the horizontal parts of the hit face are kept, so a top or bottom face
                    // gives a zero normal and no wall adjustment is made.
                    double normZ = blockHit.m_82434_().m_122431_(); // e.g. north/south face -> Z normal
                    Vec3 wallNormal = new Vec3(normX, 0.0, normZ);
                    
                    if (wallNormal.m_82556_() > 0.0001) {
                        wallNormal = wallNormal.m_82541_();
                        // Project dodgeDir onto the wall plane (slide along the wall):
                        // slideVector = dodgeDir - (dodgeDir dot normal) * normal
                        Vec3 tangent = dodgeDir.m_82546_(wallNormal.m_82490_(dodgeDir.m_82526_(wallNormal)));
                        
                        // A dodge of (-0.707,0,0.707) into a wall with normal (1,0,0) has dot
                        // -0.707 and leaves a tangent of (0,0,0.707), which normalises to (0,0,1).
                        // A dodge straight into that wall, (-1,0,0), leaves a zero tangent and
                        // cannot slide.
                        boolean slid = false;
                        // 0.04 is a squared length, so a slide needs a tangent longer than 0.2.
                        if (tangent.m_82556_() > 0.04) {
                            Vec3 tangentDir = tangent.m_82541_();
                            // Raycast along tangent direction to ensure there is room to slide
                            BlockHitResult tanHit = neuralEntity.m_9236_().m_45547_(new ClipContext(rayStart, rayStart.m_82549_(tangentDir.m_82490_(2.5)),
                                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, neuralEntity));
                            // The slide is accepted when nothing is hit within 2.5 blocks or the
                            // first block is at least 1.8 away.
                            if (tanHit.m_6662_() != HitResult.Type.BLOCK || tanHit.m_82450_().m_82554_(rayStart) >= 1.8) {
                                dodgeDir = tangentDir; // Slide clear!
                                dodgeType += "_WALL_SLIDE";
                                slid = true;
                            }
                        }
                        
                        if (!slid) {
                            // Wall slide blocked, try sidestepping around to the left or right
                            Vec3 perp1 = new Vec3(-wallNormal.f_82481_, 0.0, wallNormal.f_82479_).m_82541_();
                            Vec3 perp2 = perp1.m_82490_(-1.0);
                            
                            BlockHitResult hit1 = neuralEntity.m_9236_().m_45547_(new ClipContext(rayStart, rayStart.m_82549_(perp1.m_82490_(2.5)),
                                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, neuralEntity));
                            BlockHitResult hit2 = neuralEntity.m_9236_().m_45547_(new ClipContext(rayStart, rayStart.m_82549_(perp2.m_82490_(2.5)),
                                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, neuralEntity));
                                    
                            // A side with no hit counts as the full 2.5 blocks of room.
                            double d1 = hit1.m_6662_() == HitResult.Type.BLOCK ? hit1.m_82450_().m_82554_(rayStart) : 2.5;
                            double d2 = hit2.m_6662_() == HitResult.Type.BLOCK ? hit2.m_82450_().m_82554_(rayStart) : 2.5;
                            
                            if (Math.max(d1, d2) >= 1.5) {
                                // The side with more room wins, ties go to perp1, and the winner
                                // needs at least 1.5 blocks.
                                dodgeDir = (d1 >= d2) ? perp1 : perp2;
                                dodgeType += "_WALL_SLIDE";
                            } else {
                                // Wedged in a corner, jump back directly away from the collision surface!
                                dodgeDir = wallNormal;
                                // With less than 1.5 blocks on both sides, the dodge goes straight
                                // out along the wall normal.
                                dodgeType += "_OPEN_SPACE_DEFLECT";
                            }
                        }
                    }
                }
            }

            // Arena bounds checking for backstep:
            // Ensure the backstep trajectory does not push AI over the edge/boundary of the arena.
            net.velvaro.arena.ArenaInstance arena = net.velvaro.arena.ArenaManager.getActiveArena();
            // Applies only in the arena's dimension. It runs after the wall logic, so its
            // deflection can override a wall slide without another raycast.
            if (arena != null && neuralEntity.m_9236_().m_46472_() == arena.dimension) {
                Vec3 center = new Vec3(arena.center.m_123341_() + 0.5, arena.center.m_123342_(), arena.center.m_123343_() + 0.5);
                Vec3 projectedPos = neuralEntity.m_20182_().m_82549_(dodgeDir.m_82490_(3.0));
                double projDx = projectedPos.f_82479_ - center.f_82479_;
                double projDz = projectedPos.f_82481_ - center.f_82481_;
                // Radius 20 gives 17.5 and radius 3 gives 2.
                double maxSafeRadius = Math.max(2.0, arena.radius - 2.5);
                // The landing point 3 blocks along the dodge is compared in x and z only; for
                // radius 20, a landing 18 blocks from the centre triggers the deflection.
                if (projDx * projDx + projDz * projDz > maxSafeRadius * maxSafeRadius) {
                    // Trajectory will exit arena bounds! Deflect direction toward arena center
                    Vec3 toCenter = center.m_82546_(neuralEntity.m_20182_());
                    Vec3 toCenter2D = new Vec3(toCenter.f_82479_, 0.0, toCenter.f_82481_);
                    if (toCenter2D.m_82556_() > 0.0001) {
                        // Mixes 0.3 of the old dodge with 0.8 of the unit direction to the centre
                        // before normalising, so the centre dominates.
                        dodgeDir = dodgeDir.m_82490_(0.3).m_82549_(toCenter2D.m_82541_().m_82490_(0.8)).m_82541_();
                        dodgeType += "_WALL_DEFLECT";
                    }
                }
            }

            // Update positioning parameters
            neuralEntity.getPersistentData().m_128347_("x_power", dodgeDir.f_82479_ * 3.0);
            // Vertical power is zeroed, which keeps the dodge horizontal.
            neuralEntity.getPersistentData().m_128347_("y_power", 0.0);
            neuralEntity.getPersistentData().m_128347_("z_power", dodgeDir.f_82481_ * 3.0);

            // Set physical vector
            GetPowerFixProcedure.execute(neuralEntity);
            // The powers are read back after GetPowerFixProcedure runs, so whatever it leaves in
            // x_power and z_power is what moves the entity; vertical velocity is kept as it is.
            double yPower = neuralEntity.m_20184_().f_82480_;
            double power = 0.5;
            // Each horizontal axis adds half the stored power to the current velocity, so an
            // unchanged dodge of (0,0,-1) adds -1.5 to z.
            double xPower = neuralEntity.m_20184_().f_82479_ + neuralEntity.getPersistentData().m_128459_("x_power") * power;
            double zPower = neuralEntity.m_20184_().f_82481_ + neuralEntity.getPersistentData().m_128459_("z_power") * power;
            // After this push, the cooldown is renewed for 100 ticks with amplifier equal to the
            // old charge count, so the next call reads one more charge. Its two boolean flags turn
            // true only on the fifth dodge, when currentCharges is 4.
            EntityVectorProcedure.execute(neuralEntity, xPower, yPower, zPower);

            // Add cooldown effect
            neuralEntity.m_7292_(new MobEffectInstance(
                    net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get(), 
                    100, currentCharges, currentCharges >= 4, currentCharges >= 4));

            // Look at target securely
            if (target != null && target.m_6084_()) {
                neuralEntity.lookAtSecurely(target);
            }

            // Prayer song jolt / play animation
            double animNum = -1.0;
            if (neuralEntity.m_21023_(
                    net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.PRAYER_SONG.get())) {
                // Ceiling of a value in [0,1) times 4 is 1 to 4 unless the random value is exactly
                // 0, so animNum is -14 to -11 in practice, against -1 without the prayer song
                // effect.
                animNum = (double) Math.round(-15.0 + Math.ceil(Math.random() * 4.0));
                // The prayer song path also grants a hidden 15-tick guard at amplifier 1.
                neuralEntity.m_7292_(new MobEffectInstance(
                        net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.GUARD.get(), 15, 1, false, false));
            }
            // The value is written only if the entity has the ANIMATION_1 attribute, but
            // PlayAnimationProcedure runs either way.
            if (neuralEntity.m_21204_().m_22171_(
                    net.mcreator.jujutsucraft.init.JujutsucraftModAttributes.ANIMATION_1.get())) {
                neuralEntity.m_21051_(
                        net.mcreator.jujutsucraft.init.JujutsucraftModAttributes.ANIMATION_1.get()).m_22100_(animNum);
            }
            PlayAnimationProcedure.execute(world, neuralEntity);

            // Store tracking persistent data states
            neuralEntity.getPersistentData().m_128379_("JNC_Backstepped", true);

            // Log backstep reaction
            int remainingCharges = Math.max(0, 5 - (currentCharges + 1));
            // Remaining charges count this dodge, so entering with 2 used leaves 2 of 5. The
            // cancel that follows stops the original procedure only on this completed-dodge path.
            net.velvaro.logging.NeuralAILogger.logReaction(neuralEntity, "BACKSTEP",
                    String.format("Executed player-style %s backstep | Charges Remaining: %d/5 | Posture: %s | Stance: %s",
                            dodgeType, remainingCharges, neuralEntity.getCurrentCombatAction().name(), 
                            neuralEntity.getMetacognition().getCurrentStance().getDisplayName()));

            // Cancel the rest of the original procedure
            ci.cancel();
        }
    }
}
