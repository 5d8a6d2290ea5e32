/*
 * Drives one summoned shikigami's combat behaviour on every brain tick. It keeps the summon next
 * to its owner and keeps two permanent buffs on it. It picks a target, with priority given to
 * whoever last attacked the owner. On a fixed cadence it asks a per-target neural engine which
 * technique to use, checks that choice against range and cooldown rules, then writes the chosen
 * skill id and its cooldown into persistent data for other procedures to run. The outcome of each
 * launch is scored at the next decision and fed back to the engine as experience. The same fields
 * tie each launch to that later reward.
 */
package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.TargetIdentityResolver;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.technique.NeuralMahoragaTechniqueAction;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.summon.ShikigamiFollowHandler;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Only the tick method shares the fields below with the reward calculation. They carry one pending
 * decision from one decision cycle to the next.
 */
public class AINeuralMahoraga<E extends NeuralMahoragaEntity> extends ExtendedBehaviour<E> {

    /**
     * Holds per-target tendencies and builds the state vector given to the technique engine. It is
     * reset whenever the tracked target changes.
     */
    private final CombatStateObserver stateObserver = new CombatStateObserver();

    /**
     * A null value means there is no pending decision to reward, for example just after the target
     * changes. The first decision with a new target therefore records no experience.
     */
    private float[] previousTechState = null;
    /**
     * These values come from the last prediction and are passed back unchanged to recordExperience
     * at the next decision.
     */
    private int currentTechActionIndex = 0;
    private float currentTechLogProb = 0f;
    private float currentTechStateValue = 0f;
    /**
     * Holds the skill id actually launched by the last decision, or 0 if none was launched. The
     * reward method compares it with the predicted action, so a prediction that was overridden
     * earns nothing from the hit branches.
     */
    private double lastTriggeredSkill = 0.0;

    public AINeuralMahoraga() {
        // The behaviour has no timeout, so together with shouldKeepRunning returning true it keeps
        // ticking once it has started.
        this.noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // No memory is required to start. Targeting is handled inside tick instead of through
        // memory preconditions.
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true;
    }

    @Override
    protected void tick(E entity) {
        // The tick stops at once for an entity that fails this check, so no counters, buffs or
        // size changes are touched.
        if (!entity.m_6084_()) return;

        LevelAccessor world = entity.m_9236_();

        ShikigamiFollowHandler.execute(world, entity);

        // The knockback value is rewritten every tick, so anything else that changes it is
        // overwritten on the next tick.
        entity.getPersistentData().m_128347_("KnockbackFix", 2.0);

        // Worked example: Strength 0 gives num1 = 23 and num2 = min(floor(5.75), 3) = 3. Strength
        // 20 gives num1 = 23 + 5 = 28. num2 is capped at 3.
        double num1 = 23.0 + Math.round(entity.getPersistentData().m_128459_("Strength") * 0.25);
        double num2 = Math.min(Math.floor(num1 / 4.0), 3.0);

        // The effects are only added when missing, on the server side, with infinite duration.
        // Their amplifiers are therefore fixed when first applied and do not follow later Strength
        // changes while the effect remains.
        if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, (int) num1, false, false));
        }
        if (!entity.m_21023_(MobEffects.f_19606_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, (int) num2, false, false));
        }

        LivingEntity target = BrainUtils.getTargetOfEntity(entity);

        // An invalid target is dropped from both the brain memory and the mob's own target field,
        // so neither one keeps it alive.
        if (target != null && !BaseNeuralEntity.isValidCombatTarget(entity, target)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            entity.m_6710_(null); 
            target = null; 
        }

        LivingEntity ownerEntity = null;
        // The owner counts only if the stored UUID is non-empty and resolves to a living entity
        // that passes both presence checks. Otherwise the owner logic below is skipped entirely.
        if (entity.getPersistentData().m_128441_("OWNER_UUID")) {
            String ownerUuid = entity.getPersistentData().m_128461_("OWNER_UUID");
            if (!ownerUuid.isEmpty()) {
                Entity owner = GetEntityFromUUIDProcedure.execute(world, ownerUuid);
                if (owner instanceof LivingEntity livingOwner && livingOwner.m_6084_() && !livingOwner.m_213877_()) {
                    ownerEntity = livingOwner;
                }
            }
        }

        if (ownerEntity != null) {
            LivingEntity attackerOfOwner = ownerEntity.m_21188_();
            // Defending the owner takes priority: a valid attacker of the owner replaces any
            // current target, even a valid one.
            if (attackerOfOwner != null && attackerOfOwner.m_6084_() && BaseNeuralEntity.isValidCombatTarget(entity, attackerOfOwner)) {
                if (target == null || target != attackerOfOwner) {
                    target = attackerOfOwner;
                    BrainUtils.setTargetOfEntity(entity, target);
                    entity.m_6710_(target);
                    NeuralAILogger.logReaction(entity, "TEAM_PEEL", "Interception triggered: peeling enemy " + target.m_7755_().getString() + " off summoner!");
                }
            } else if (target == null && ownerEntity instanceof Mob ownerMob) {
                if (ownerMob.m_5448_() != null && BaseNeuralEntity.isValidCombatTarget(entity, ownerMob.m_5448_())) {
                    target = ownerMob.m_5448_();
                    BrainUtils.setTargetOfEntity(entity, target);
                    entity.m_6710_(target);
                }
            }
        }

        // A target that is no longer alive is treated as no target, so the idle branch runs.
        if (target != null && target.m_6084_()) {
            // A target switch discards the pending decision and the last launched skill. Otherwise
            // the reward for one target would be recorded in another target's engine.
            if (entity.m_5448_() != target) {
                entity.m_6710_(target);
                stateObserver.reset(target);
                
                previousTechState = null;
                lastTriggeredSkill = 0.0;
            }

            // This tick counter paces decisions. With skill at 0, a decision runs on the tick the
            // counter passes 10, which is about every 11 ticks. While a skill is running the
            // counter keeps growing, so a decision follows on the first tick after skill returns
            // to 0.
            entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1.0);

            // Runs every 40 game ticks on the server. Logging happens only when the wheel is
            // equipped and at least one adaptation pool has points.
            if (entity.m_9236_().m_46467_() % 40 == 0 && !entity.m_9236_().m_5776_()) {
                var snap = MahoragaAdaptationTracker.getSnapshot(entity, target);
                if (snap.wheelEquipped() && (snap.targetPoints() > 0 || snap.infinityAdaptationPoints() > 0 || snap.toLivingAdaptationPoints() > 0)) {
                    NeuralAILogger.log(entity, "ADAPTATION", String.format(
                        "Dharma Chakra: %s | Key: %s (%.0f/1000 pts - Stage %d/10) | InfinityBypass: %b | WCS (skill205): %.0f/1000 pts | toLiving: %.0f pts | Tracked: %d",
                        target.m_7755_().getString(), snap.targetKey(), snap.targetPoints(), snap.targetStage(), snap.isInfinityAdapted(), snap.infinityAdaptationPoints(), snap.toLivingAdaptationPoints(), snap.totalPhenomenaCount()));
                }
            }

            if (entity.getPersistentData().m_128459_("cnt_x") > 10.0) {
                if (entity.getPersistentData().m_128459_("skill") == 0.0) {
                    entity.getPersistentData().m_128347_("cnt_x", 0.0);
                    ResetCounterProcedure.execute(entity);

                    // Fall back to coarser distance measures when the hitbox distance is unavailable
                    double distance = HitboxDistanceHelper.execute(entity, target);
                    // A value of 999 or more means the measure was unavailable, so the next,
                    // coarser measure is tried.
                    if (distance >= 999.0) distance = GetDistanceProcedure.execute(entity);
                    if (distance >= 999.0) distance = entity.m_20270_(target);
                    double level = 0.0;
                    double tick = 0.0;
                    double setItem = 0.0;
                    double chosenSkill = 0.0;

                    boolean inWater = entity.m_20072_();
                    boolean targetLethalCast = LethalSkillDetector.isTargetCastingLethalSkill(target);
                    boolean cooltimeCombat = entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
                    boolean logicStart = LogicStartProcedure.execute(entity);

                    stateObserver.updateTendencies(entity, target);
                    float[] currentState = stateObserver.observeState(entity, target);

                    // A separate engine is used for each combination of brain key and resolved
                    // target identity. Its action count matches the technique enum, so the
                    // predicted index maps back with fromIndex.
                    NeuralCombatEngine techEngine = BrainProfileManager.getBrain(entity.getBrainKey() + "_tech", TargetIdentityResolver.resolve(target), NeuralMahoragaTechniqueAction.values().length);

                    // The previous action is rewarded using the outcome seen now, with the current
                    // observation as its next state. Episodes are never marked as finished here.
                    if (previousTechState != null) {
                        float reward = calculateTechniqueReward(entity, target, currentTechActionIndex, distance);
                        techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState, false, currentTechLogProb, currentTechStateValue);
                    }

                    // The sampling temperature comes from the entity's metacognition and is read
                    // fresh for each prediction.
                    float temp = entity.getMetacognition().getDynamicTemperature();
                    NeuralCombatEngine.PredictionResult result = techEngine.predict(currentState, temp);

                    currentTechActionIndex = result.action();
                    currentTechLogProb = result.logProb();
                    currentTechStateValue = result.stateValue();
                    previousTechState = currentState;

                    NeuralMahoragaTechniqueAction chosenTech = NeuralMahoragaTechniqueAction.fromIndex(currentTechActionIndex);

                    // The world-cutting slash is checked before the combat cooldown. It uses level
                    // 0, so it is gated by logicStart and readiness instead of
                    // COOLDOWN_TIME_COMBAT.
                    if (chosenTech == NeuralMahoragaTechniqueAction.WORLD_CUTTING_SLASH && logicStart && MahoragaAdaptationTracker.isWorldSlashReady(entity) && distance < 40.0) {
                        chosenSkill = 1619.0;
                        level = 0.0;
                        tick = 250.0; 
                    } 
                    else if (cooltimeCombat) {
                        chosenSkill = 0.0;
                    } 
                    else if (chosenTech == NeuralMahoragaTechniqueAction.QUICK_SLASH && distance < 24.0) {
                        chosenSkill = 1601.0; level = 1.0; tick = 20.0;
                    } else if (chosenTech == NeuralMahoragaTechniqueAction.BUTTERFLY_SWIM_RUSH && (inWater || distance <= 36.0)) {
                        chosenSkill = 1609.0; level = 1.0; tick = 150.0;
                    } else if (chosenTech == NeuralMahoragaTechniqueAction.SUPER_OVERHEAD_SLAM && distance < 28.0) {
                        chosenSkill = 1615.0; level = 1.0; tick = 150.0;
                    } else if (chosenTech == NeuralMahoragaTechniqueAction.EARTHQUAKE_SMASH && distance < 14.0) {
                        chosenSkill = 1607.0; level = 1.0; tick = 125.0;
                    } else if (chosenTech == NeuralMahoragaTechniqueAction.ARTILLERY_THROW && distance >= 8.0 && distance <= 48.0) {
                        chosenSkill = 1608.0; level = 1.0; tick = 75.0;
                    }

                    // If the prediction was refused or out of range, there is a 50% chance of a
                    // quick slash within 24 blocks. That launch is then scored against the
                    // original prediction. In the example above, ARTILLERY_THROW paired with skill
                    // 1601 matches no reward branch and scores 0.
                    if (chosenSkill == 0.0 && !cooltimeCombat && distance < 24.0 && Math.random() < 0.5) {
                        chosenSkill = 1601.0; level = 1.0; tick = 20.0;
                    }

                    // Level above 0 needs the combat cooldown to be clear, and level 0 needs
                    // logicStart. Both conditions repeat the checks made during selection.
                    if (chosenSkill != 0.0 && ((level > 0 && !cooltimeCombat) || (level <= 0 && logicStart))) {
                        entity.getPersistentData().m_128347_("skill", chosenSkill);
                        entity.getPersistentData().m_128347_("COOLDOWN_TICKS", tick);

                        // The listed phase counters restart, so the new skill begins from a fresh
                        // state.
                        entity.getPersistentData().m_128347_("cnt1", 0.0);
                        entity.getPersistentData().m_128347_("cnt2", 0.0);
                        entity.getPersistentData().m_128347_("cnt3", 0.0);
                        entity.getPersistentData().m_128347_("cnt4", 0.0);
                        entity.getPersistentData().m_128347_("cnt5", 0.0);
                        entity.getPersistentData().m_128347_("cnt6", 0.0);
                        entity.getPersistentData().m_128347_("cnt7", 0.0);
                        entity.getPersistentData().m_128347_("cnt9", 0.0);
                        entity.getPersistentData().m_128347_("cnt10", 0.0);

                        // The hit flag is cleared and the target's health is saved now. The next
                        // decision's reward then measures only what happened after this launch.
                        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
                        entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target.m_21223_());

                        if (!entity.m_9236_().m_5776_()) {
                            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
                        }

                        // Level 1 techniques put the combat cooldown on for tick game ticks and
                        // fight bare-handed. The level 0 world slash uses COOLDOWN_TIME instead
                        // and takes the sword.
                        if (level > 0) {
                            setItem = 1.0;
                            if (!entity.m_9236_().m_5776_()) {
                                entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), (int) tick, 0, false, false));
                            }
                        } else {
                            setItem = 2.0;
                            if (!entity.m_9236_().m_5776_()) {
                                entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) tick, 0, false, false));
                            }
                        }

                        lastTriggeredSkill = chosenSkill;
                        String skillName = switch ((int) chosenSkill) {
                            case 1601 -> "QUICK_SLASH";
                            case 1607 -> "TECHNIQUE_EXPLODE_SMASH";
                            case 1608 -> "STONE_THROWING_ARTILLERY";
                            case 1609 -> "BUTTERFLY_SWIM_RUSH";
                            case 1615 -> "SUPER_OVERHEAD_SLAM";
                            case 1619 -> "WORLD_CUTTING_SLASH";
                            default -> "MAHORAGA_SKILL_" + (int) chosenSkill;
                        };
                        NeuralAILogger.logAttack(entity, skillName, (int) chosenSkill, chosenSkill, distance, (int) tick, targetLethalCast);

                    } else {
                        // When no technique launches, a melee attack is requested instead. The
                        // launched skill is cleared, so the next reward is 0.2 if NONE was
                        // predicted and -0.5 otherwise.
                        entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                        lastTriggeredSkill = 0.0; 
                        // Cursed spirits are always fought with the sword. Any other target gets
                        // the sword or bare hands with a 50/50 coin flip.
                        if (target.getPersistentData().m_128471_("CursedSpirit")) {
                            setItem = 2.0;
                        } else {
                            setItem = Math.random() < 0.5 ? 2.0 : 1.0;
                        }
                    }

                    // 1 = bare hands, 2 = Sword of Extermination
                    if (setItem == 1.0) {
                        // Bare hands are reached by emptying the main hand, and only if it
                        // currently holds the sword.
                        if (entity.m_21205_().m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()) {
                            entity.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                        }
                    } else if (setItem == 2.0) {
                        // A fresh single sword is created only if it is not already held, so an
                        // existing stack is never replaced needlessly.
                        if (entity.m_21205_().m_41720_() != JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()) {
                            ItemStack sword = new ItemStack(JujutsucraftModItems.SWORD_OF_EXTERMINATION.get());
                            sword.m_41764_(1);
                            entity.m_21008_(InteractionHand.MAIN_HAND, sword);
                        }
                    }
                }
            }
        } else {
            // While there is no target, the decision counter is held at 0, so the first decision
            // after a new target waits the full 11 ticks.
            entity.getPersistentData().m_128347_("cnt_x", 0.0);
            entity.getPersistentData().m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1.0);

            // Counters are reset about every 121 idle ticks.
            if (entity.getPersistentData().m_128459_("cnt_rest") > 120.0) {
                entity.getPersistentData().m_128347_("cnt_rest", 0.0);
                ResetCounterProcedure.execute(entity);
            }

            // Only an empty main hand is refilled, so any other held item is left in place while
            // idle.
            if (entity.m_21205_().m_41619_()) {
                ItemStack sword = new ItemStack(JujutsucraftModItems.SWORD_OF_EXTERMINATION.get());
                sword.m_41764_(1);
                entity.m_21008_(InteractionHand.MAIN_HAND, sword);
            }
        }

        // Butterfly swim rush enlarges the entity while active and shrinks it back afterwards
        if (entity.getPersistentData().m_128459_("skill") != entity.getPersistentData().m_128459_("old_skill")) {
            if (entity.getPersistentData().m_128459_("skill") == 1609.0) {
                if (entity.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get())) {
                    double currentBase = entity.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22115_();
                    entity.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(currentBase + 2.0);
                }
            }

            if (entity.getPersistentData().m_128459_("old_skill") == 1609.0) {
                if (entity.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get())) {
                    double currentBase = entity.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22115_();
                    entity.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(currentBase - 2.0);
                }
            }
            entity.m_6210_();
        }
        // Recorded every tick, so the next tick can tell whether skill changed.
        entity.getPersistentData().m_128347_("old_skill", entity.getPersistentData().m_128459_("skill"));
    }

    /**
     * Scores the previous prediction from what the last launched skill achieved. Only a match
     * between the predicted action and the launched skill id earns a hit bonus or a miss penalty.
     * Every other pairing scores 0.
     */
    private float calculateTechniqueReward(E entity, LivingEntity target, int actionIndex, double distance) {
        float reward = 0f;
        NeuralMahoragaTechniqueAction action = NeuralMahoragaTechniqueAction.fromIndex(actionIndex);
        // NONE is rewarded only for actually staying idle. A predicted technique that launched
        // nothing is penalised.
        if (action == NeuralMahoragaTechniqueAction.NONE) return lastTriggeredSkill == 0.0 ? 0.2f : 0.0f;
        if (lastTriggeredSkill == 0.0) return -0.5f;

        boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
        float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
        // A target that is gone or dead counts as 0 health, so its whole remaining health counts
        // as damage dealt.
        float currentHp = (target != null && target.m_6084_()) ? target.m_21223_() : 0.0f;

        float targetHpLoss = Math.max(0.0f, initialTargetHp - currentHp);
        // Max health is floored at 1 to avoid dividing by zero.
        float targetMaxHp = (target != null) ? Math.max(1.0f, target.m_21233_()) : 100.0f;
        float damageRatio = targetHpLoss / targetMaxHp;

        // Either a confirmed hit or more than 1% of max health lost counts as success. Example:
        // health from 40 to 30 out of 100 gives a ratio of 0.1, so the reward is 3.5 + 1.5 = 5.0.
        if (action == NeuralMahoragaTechniqueAction.QUICK_SLASH && lastTriggeredSkill == 1601.0) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 3.5f + (damageRatio * 15.0f);
            else reward -= 1.5f;
        } 
        else if (action == NeuralMahoragaTechniqueAction.EARTHQUAKE_SMASH && lastTriggeredSkill == 1607.0) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 4.5f + (damageRatio * 18.0f);
            else reward -= 2.0f;
        } 
        else if (action == NeuralMahoragaTechniqueAction.ARTILLERY_THROW && lastTriggeredSkill == 1608.0) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 4.0f + (damageRatio * 15.0f);
            else reward -= 1.5f;
        } 
        else if (action == NeuralMahoragaTechniqueAction.BUTTERFLY_SWIM_RUSH && lastTriggeredSkill == 1609.0) {
            // The butterfly rush earns a larger base reward when the entity is in water, matching
            // its wider selection rule in water.
            if (hitConfirmed || damageRatio > 0.01f) reward += (entity.m_20072_() ? 6.0f : 4.5f) + (damageRatio * 15.0f);
            else reward -= 2.0f;
        } 
        else if (action == NeuralMahoragaTechniqueAction.SUPER_OVERHEAD_SLAM && lastTriggeredSkill == 1615.0) {
            // Landing the slam on an airborne target earns 3 extra points on top of the hit
            // reward.
            boolean targetAirborne = CombatStateObserver.isTargetAirborne(entity, target);
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 5.0f + (damageRatio * 20.0f);
                if (targetAirborne) reward += 3.0f;
            } else reward -= 2.5f;
        } 
        else if (action == NeuralMahoragaTechniqueAction.WORLD_CUTTING_SLASH && lastTriggeredSkill == 1619.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 8.0f + (damageRatio * 25.0f);
                // Hitting a target under the infinity effect adds 5 more points on top of the
                // larger world-slash reward.
                if (target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) reward += 5.0f;
            } else reward -= 3.0f;
        }

        // The flag is consumed here so a hit can be counted only once, even though the next launch
        // also clears it.
        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);

        return reward;
    }

    /**
     * Chooses sword or bare hands for a given move id. The rules are checked in order, and the
     * first one that applies wins. A null entity or target changes nothing.
     */
    public static void equipOptimalWeaponForMove(NeuralMahoragaEntity entity, LivingEntity target, int moveIndex) {
        if (entity == null || target == null) return;

        boolean isCursedSpirit = target.getPersistentData().m_128471_("CursedSpirit");
        boolean shouldUseSword;
        net.velvaro.ai.adaptation.MahoragaAdaptationTracker.AdaptationSnapshot snap =
            net.velvaro.ai.adaptation.MahoragaAdaptationTracker.getSnapshot(entity, target);

        if (isCursedSpirit) {
            shouldUseSword = true;
        } 
        else if (moveIndex == 1619 || snap.isWorldSlashReady()) {
            shouldUseSword = true;
        } 
        else if (snap.isFullyAdapted() && snap.targetStage() >= 10) {
            shouldUseSword = entity.m_20270_(target) > 3.0;
        } 
        else if (moveIndex == 1607 || moveIndex == 1608 || moveIndex == 1609 || moveIndex == 1615) {
            shouldUseSword = false;
        } 
        else {
            shouldUseSword = entity.m_217043_().m_188501_() < 0.5f;
        }

        ItemStack current = entity.m_21205_();

        // Only the mismatched case changes the hand. The sword is added fresh, and bare hands are
        // reached by emptying the main hand.
        if (shouldUseSword) {
            if (current.m_41720_() != JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()) {
                ItemStack sword = new ItemStack(JujutsucraftModItems.SWORD_OF_EXTERMINATION.get());
                sword.m_41764_(1);
                entity.m_21008_(InteractionHand.MAIN_HAND, sword);
            }
        } else {
            if (current.m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()) {
                entity.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            }
        }
    }
}
