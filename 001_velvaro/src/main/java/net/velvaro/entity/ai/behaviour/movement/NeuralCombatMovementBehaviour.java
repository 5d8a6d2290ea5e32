/*
 * Each tick while the entity's skill value is 0 and the f_26372_ memory holds a value, the code
 * works out a single boolean, logic_run, and passes true or false to m_6858_, which the existing
 * comments treat as the sprint flag. Facing the target and arena border pushback come first, and
 * nothing further happens until cnt_target exceeds 10; with no living target only m_6858_(false)
 * is called. Domain and burnout cases force m_6858_(true) and return early; otherwise distance,
 * combat-type tags, the target's attack state, the current NeuralCombatAction and the
 * CognitiveStance each overwrite logic_run in turn, so later steps win. Speed and jump effects are
 * refreshed along the way, and while airborne with DOUBLE_JUMP_EFFECT,
 * KeySpaceOnKeyPressedProcedure is called, with PRESS_W or PRESS_S set around the call.
 */
package net.velvaro.entity.ai.behaviour.movement;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.api.PermissionsAPI;
import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.PlayAnimationItemProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.arena.ArenaInstance;
import net.velvaro.arena.ArenaManager;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class NeuralCombatMovementBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    public NeuralCombatMovementBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // tick still null-checks the target from BrainUtils.getTargetOfEntity and tests m_6084_()
        // on it before using it.
        return List.of(Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT));
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Active only when the skill is idle (skill == 0)
        return AIUtils.getDouble(entity, "skill") == 0.0;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // The behaviour stops as soon as skill becomes non-zero, which runs stop() and clears
        // m_6858_.
        return AIUtils.getDouble(entity, "skill") == 0.0 &&
                entity.m_6084_();
    }

    @Override
    protected void tick(E entity) {
        // Fetch the current target from the brain
        LivingEntity mobTarget = BrainUtils.getTargetOfEntity(entity);
        
        // A missing or failing target falls to the else branch, which only calls m_6858_(false)
        // and applies no effects.
        if (mobTarget != null && mobTarget.m_6084_()) {
            entity.lookAtSecurely(mobTarget);

            // 1. Arena boundary enforcement
            // Pushes the entity back towards the arena center when it drifts
            // outwards near the border.
            ArenaInstance arena = ArenaManager.getActiveArena();
            if (arena != null) {
                // Offsets are measured from the middle of the centre block, hence the +0.5; only X
                // and Z count, so height plays no part.
                double dx = entity.m_20185_() - (arena.center.m_123341_() + 0.5);
                double dz = entity.m_20189_() - (arena.center.m_123343_() + 0.5);
                double distFromCenter = Math.sqrt(dx * dx + dz * dz);

                // Safety threshold: 2.0 blocks before the border
                double dangerRadius = Math.max(2.0, arena.radius - 2.0);
                if (distFromCenter > dangerRadius) {
                    if (distFromCenter > 0.0001) {
                        Vec3 velocity = entity.m_20184_();
                        // Calculate directional dot product. If positive, we are moving away from center
                        double dot = velocity.f_82479_ * dx + velocity.f_82481_ * dz;
                        // Only outward motion is corrected, so an entity already heading inward
                        // keeps its velocity. For example, at dx=10, dz=0 with an X velocity of
                        // 0.2, dot = 2 > 0 and the push applies.
                        if (dot > 0.0) {
                            // Redirect horizontal motion towards the center
                            Vec3 toCenter = new Vec3(-dx / distFromCenter, 0.0, -dz / distFromCenter);
                            // The new velocity is the unit vector toward the centre scaled to
                            // 0.25, plus the old vertical part capped at 0.1 so the push cannot
                            // lift the entity much; the previous horizontal speed is discarded.
                            entity.m_20256_(toCenter.m_82490_(0.25).m_82520_(0.0, Math.min(0.1, velocity.f_82480_), 0.0));
                        }
                    }
                }
            }

            // 2. Guard state check
            boolean isGuarding = entity.m_21254_() || 
                                 entity.m_21023_(JujutsucraftModMobEffects.GUARD.get()) || 
                                 AIUtils.getDouble(entity, "cnt_guard") > 0.0 || 
                                 entity.m_6144_();

            double targetTicks = AIUtils.getDouble(entity, "cnt_target");
            
            // Not enough time on the target yet: do not sprint
            if (targetTicks <= 10.0) {
                entity.m_6858_(false);
                return;
            }

            // Gather procedural state metrics
            int strengthAmp = entity.m_21023_(MobEffects.f_19600_) ? entity.m_21124_(MobEffects.f_19600_).m_19564_() : 0;
            // level is the f_19600_ amplifier capped at 30, or 0 when that effect is absent; the
            // speed and jump steps scale by level/4.
            double level = Math.min((double)strengthAmp, 30.0);
            double distance = GetDistanceProcedure.execute(entity);
            // A result of 999 or more is treated as unusable, and the direct distance from
            // m_20270_ is used instead.
            if (distance >= 999.0) {
                distance = entity.m_20270_(mobTarget);
            }
            
            boolean domainActive = CombatStateObserver.isTargetDomainActive(mobTarget);
            boolean inBurnout = CombatStateObserver.isTargetInDomainBurnout(mobTarget);

            // 3. Domain handling
            if (domainActive) {
                // Only entities that can pass barriers move freely inside the target's domain
                boolean canPassBarriers = (entity instanceof NeuralTojiEntity) || 
                                          entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "no_curse_power")));
                
                if (canPassBarriers) {
                    Vec3 domainCenter = CombatStateObserver.getDomainCenter(mobTarget);
                    double domainRadius = CombatStateObserver.getDomainRadius(mobTarget);
                    double distFromDomainCenter = Math.sqrt(Math.pow(entity.m_20185_() - domainCenter.f_82479_, 2) + Math.pow(entity.m_20189_() - domainCenter.f_82481_, 2));
                    
                    // Distance to the domain centre is horizontal only; outside the radius,
                    // control falls through to the burnout check and the normal logic.
                    if (distFromDomainCenter < domainRadius) {
                        if (!entity.m_9236_().m_5776_()) {
                            // This 10-tick effect at amplifier 2 is reapplied on every tick spent
                            // inside, so it lasts only while the entity stays within the domain.
                            entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, 2, false, false));
                        }
                        entity.m_6858_(true);
                        return;
                    }
                }
            }

            if (inBurnout) {
                // Target is in domain burnout: sprint in with a speed boost
                if (!entity.m_9236_().m_5776_()) {
                    // Burnout uses amplifier 3, one above the domain case, and likewise returns
                    // before guarding, action or stance is consulted.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, 3, false, false));
                }
                entity.m_6858_(true);
                return;
            }

            // 4. Combat type checks
            boolean logic_run = distance > 32.0;
            boolean entityIsCombatType = entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "combat_type"))) || 
                    PermissionsAPI.isCombatType(entity);
            boolean targetIsCombatType = mobTarget.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "combat_type"))) || 
                    PermissionsAPI.isCombatType(mobTarget);

            // Combat-type entities (tag or PermissionsAPI) run at anything past 2 blocks. Others
            // lose running against a combat-type target, then regain it past 4 blocks when their
            // COOLDOWN_TIME duration exceeds twice the distance; at 10 blocks, more than 20 ticks
            // are needed.
            if (entityIsCombatType) {
                if (distance > 2.0) {
                    logic_run = true;
                }
            } else {
                if (targetIsCombatType) {
                    logic_run = false;
                }
                if (distance > 4.0) {
                    int cooldownDur = entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()) ? entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_() : 0;
                    if (cooldownDur > distance * 2.0) {
                        logic_run = true;
                    }
                }
            }

            // 5. Combat cooldown suppression while the target is attacking
            if (distance < 12.0) {
                // True if the target is not a mob, or if the target mob is targeting this entity or nothing.
                boolean isTargetingMe = !(mobTarget instanceof Mob mob) || (mob.m_5448_() == entity || mob.m_5448_() == null);
                if (isTargetingMe || distance <= 4.0) {
                    MobEffectInstance combatCool = entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
                    // This needs a COOLDOWN_TIME_COMBAT effect with amplifier above 0 and more
                    // than 15 ticks left; running is then cancelled only when the target's skill
                    // is non-zero, its Damage is positive and its attack flag is set.
                    if (combatCool != null && combatCool.m_19564_() > 0 && combatCool.m_19557_() > 15) {
                        // Target is actively using a damaging attack skill
                        if (mobTarget.getPersistentData().m_128459_("skill") != 0.0 && 
                                mobTarget.getPersistentData().m_128459_("Damage") > 0 && 
                                mobTarget.getPersistentData().m_128471_("attack")) {
                            logic_run = false;
                        }
                    }
                }
            }

            // 6. Combat action dispatcher
            // Adjusts sprinting based on the current tactical action
            NeuralCombatAction action = entity.getCurrentCombatAction();
            CognitiveStance stance = entity.getMetacognition().getCurrentStance();

            // Action rules can only turn logic_run on, except COUNTER, which can only turn it off;
            // when a distance test fails, the value from earlier steps stands.
            switch (action) {
                case RUSH:
                case DIAGONAL_ADVANCE_LEFT:
                case DIAGONAL_ADVANCE_RIGHT:
                    if (distance > 2.0) {
                        logic_run = true;
                    }
                    break;
                case RETREAT:
                case DIAGONAL_RETREAT_LEFT:
                case DIAGONAL_RETREAT_RIGHT:
                    // Retreat actions run while inside 10 blocks, the reverse of the advance
                    // actions' test.
                    if (distance < 10.0) {
                        logic_run = true;
                    }
                    break;
                case COUNTER:
                    // Hold position if the target is close and dealing damage
                    if (distance < 4.0 && mobTarget.getPersistentData().m_128459_("Damage") > 0) {
                        logic_run = false;
                    }
                    break;
                case CIRCLE_LEFT:
                case CIRCLE_RIGHT:
                    if (distance > 6.0) {
                        logic_run = true;
                    }
                    break;
                case TACTICAL_FLANK:
                    if (distance > 4.0) {
                        logic_run = true;
                    }
                    break;
                case COVER_ALLY:
                    if (distance > 3.0) {
                        logic_run = true;
                    }
                    break;
                default:
                    break;
            }

            // 7. Metacognitive stance overrides
            if (stance == CognitiveStance.OVERDRIVE) {
                // Aggressive stance: close gaps down to melee range (1.5)
                if (distance > 1.5) {
                    // Stances are checked after the action switch and take precedence: OVERDRIVE
                    // and EVASIVE_RESET can only turn running on, and HYPER_VIGILANT can only turn
                    // it off.
                    logic_run = true;
                }
            } else if (stance == CognitiveStance.EVASIVE_RESET) {
                // Evasive stance: keep running while within 12 blocks
                if (distance < 12.0) {
                    logic_run = true;
                }
            } else if (stance == CognitiveStance.HYPER_VIGILANT) {
                // Vigilant stance: stop approaching when close
                if (distance < 3.5) {
                    logic_run = false;
                }
            }

            MobEffectInstance speedEffect = entity.m_21124_(MobEffects.f_19596_);
            int speedAmp = speedEffect != null ? speedEffect.m_19564_() : 0;
            // level_speed_set starts as the current f_19596_ amplifier and feeds the jump step
            // below even when the sprint branch is skipped.
            double level_speed_set = (double) speedAmp;

            // Guarding or a false logic_run clears m_6858_ and skips the speed refresh; the jump
            // and air-dash steps still run.
            if (!logic_run || isGuarding) {
                entity.m_6858_(false);
            } else {
                double level_speed = Math.round(Math.min(level / 4.0, 6.0));
                
                // Refresh the speed effect when it is about to expire
                if (speedEffect != null || entity.m_20096_()) {
                    // Here the cap is 3 and the new amplifier is the smaller of the current
                    // amplifier + 1 and round(level/4), so it climbs by one per refresh up to that
                    // cap. For example, level 10 gives round(2.5) = 3, and with amplifier 1 the
                    // refresh sets 2. With no effect but m_20096_() true, the result is amplifier
                    // 0.
                    level_speed = Math.min(Math.round(level / 4.0), 3.0);
                    level_speed_set = speedEffect != null ? speedAmp + 1 : 0;
                    // Refreshing only at 2 or fewer remaining ticks avoids replacing the 10-tick
                    // effect every tick; a missing effect counts as 0 ticks.
                    if ((speedEffect != null ? speedEffect.m_19557_() : 0) <= 2 && !entity.m_9236_().m_5776_()) {
                        entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, (int) Math.min(level_speed_set, level_speed), false, false));
                    }
                }

                // Sprinting is allowed until slowness reaches amplifier 6
                int slowAmp = entity.m_21023_(MobEffects.f_19597_) ? entity.m_21124_(MobEffects.f_19597_).m_19564_() : -1;
                // slowAmp is -1 without f_19597_, so only amplifier 6 or higher blocks running.
                if (slowAmp < 6) {
                    double horizSpeedSq = entity.m_20184_().m_7096_() * entity.m_20184_().m_7096_() + entity.m_20184_().m_7094_() * entity.m_20184_().m_7094_();
                    // 0.04 is a horizontal speed of 0.2 blocks per tick, squared; slower movement
                    // clears m_6858_ even when running is wanted.
                    if (horizSpeedSq > 0.04) {
                        entity.m_6858_(true);
                        // The sprint animation plays on both hands, and only while the persistent
                        // skill value is exactly 0.
                        if (entity.getPersistentData().m_128459_("skill") == 0.0) {
                            ItemStack item_mainHand = entity.m_21205_();
                            ItemStack item_offHand = entity.m_21206_();
                            PlayAnimationItemProcedure.execute(entity, item_mainHand, "sprint");
                            PlayAnimationItemProcedure.execute(entity, item_offHand, "sprint");
                        }
                    } else {
                        entity.m_6858_(false);
                    }
                } else {
                    entity.m_6858_(false);
                }
            }

            // Jump boost when far from the target or airborne
            if (distance > 12.0 || !(entity.m_20096_())) {
                // In the air, the wanted amplifier is the current jump amplifier + 1 (0 if
                // absent); on the ground past 12 blocks it is round(min(level_speed_set,
                // level)/4); either is capped by round(min(level/4, 6)). For example, level 8 in
                // the air with jump amplifier 0 gives min(2, 1) = 1.
                double level_jump = Math.round(Math.min(level / 4.0, 6.0));
                MobEffectInstance jumpEffect = entity.m_21124_(MobEffects.f_19603_);
                
                double level_jump_set;
                if (!entity.m_20096_()) {
                    level_jump_set = jumpEffect != null ? (jumpEffect.m_19564_() + 1) : 0;
                } else {
                    level_jump_set = Math.round(Math.min(level_speed_set / 4.0, level / 4.0));
                }

                // The 8-tick effect is renewed when it is absent or has under 2 ticks left.
                if ((jumpEffect != null ? jumpEffect.m_19557_() : 0) < 2 && !entity.m_9236_().m_5776_()) {
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 8, (int) Math.min(level_jump, level_jump_set), false, false));
                }
            }

            // 8. Double jump air dashes & fall recovery
            if (entity.m_21023_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get()) && !entity.m_20096_()) {
                double altitudeDiff = mobTarget.m_20186_() - entity.m_20186_();
                // The target counts as higher only when its Y exceeds the entity's by more than
                // 1.8.
                boolean targetHigher = altitudeDiff > 1.8;
                double verticalSpeed = entity.m_20184_().f_82480_;

                // A) Forward air dash towards a higher target when advancing, in overdrive, or farther than 5.0m
                if (targetHigher && distance <= 24.0 && (action == NeuralCombatAction.RUSH || action == NeuralCombatAction.DIAGONAL_ADVANCE_LEFT || action == NeuralCombatAction.DIAGONAL_ADVANCE_RIGHT || stance == CognitiveStance.OVERDRIVE || distance > 5.0)) {
                    entity.lookAtSecurely(mobTarget);
                    // PRESS_W is true only during the KeySpaceOnKeyPressedProcedure call and is
                    // reset right after, so it is never left set between ticks.
                    entity.getPersistentData().m_128379_("PRESS_W", true);
                    KeySpaceOnKeyPressedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
                    entity.getPersistentData().m_128379_("PRESS_W", false);
                    NeuralAILogger.logReaction(entity, "AIR_DASH_FORWARD", String.format("Executed forward air-dash double-jump towards target | Altitude Diff: %.1fm | Distance: %.1fm", altitudeDiff, distance));
                } 
                // B) Recovery air-jump to reduce fall damage when not retreating
                else if (action != NeuralCombatAction.RETREAT && action != NeuralCombatAction.DIAGONAL_RETREAT_LEFT && action != NeuralCombatAction.DIAGONAL_RETREAT_RIGHT && stance != CognitiveStance.EVASIVE_RESET) {
                    // This fires only when falling faster than 0.65 per tick with f_19789_ above
                    // 3, and it is rechecked on every airborne tick while those hold.
                    if (verticalSpeed < -0.65 && entity.f_19789_ > 3.0f) {
                        KeySpaceOnKeyPressedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
                        NeuralAILogger.logReaction(entity, "FALL_RECOVERY_JUMP", "Executed neutral double-jump to negate fall impact.");
                    }
                }
                // C) Evasion air dash while retreating
                else if (distance < 8.0) {
                    entity.lookAtSecurely(mobTarget);
                    // The same pattern as PRESS_W: PRESS_S is set only for this call.
                    entity.getPersistentData().m_128379_("PRESS_S", true);
                    KeySpaceOnKeyPressedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
                    entity.getPersistentData().m_128379_("PRESS_S", false);
                    NeuralAILogger.logReaction(entity, "AIR_DASH_BACKWARD", String.format("Executed backward air-dash evasion (Distance: %.1fm)", distance));
                }
            }

        } else {
            entity.m_6858_(false);
        }
    }

    @Override
    protected void stop(E entity) {
        // Clearing m_6858_ here means no running state is left set once the behaviour ends;
        // super.stop then runs the library's own stop handling.
        entity.m_6858_(false);
        super.stop(entity);
    }
}
