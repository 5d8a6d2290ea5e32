package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.TargetIdentityResolver;
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.technique.NeuralTodoTechniqueAction;
import net.velvaro.entity.ai.behaviour.movement.NeuralMovementStrategy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralTodoAoiEntity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * The bound on E lets tick and the handlers call getBrainKey, getMetacognition and lookAtSecurely
 * directly on the entity.
 */
public class AINeuralTodo<E extends NeuralTodoAoiEntity> extends ExtendedBehaviour<E> {

    // Combat state observer for AI perception
    private final CombatStateObserver stateObserver = new CombatStateObserver();

    // State tracking for reinforcement learning rewards
    private float[] previousTechState = null;
    /**
     * Index of the last predicted action. It is passed as the action to recordExperience and
     * mapped through fromIndex when that action is rewarded.
     */
    private int currentTechActionIndex = 0;
    /**
     * Log probability and value estimate come from the same prediction as the action. They are
     * handed back to recordExperience on the next decision, so the stored experience matches the
     * policy output that chose the action.
     */
    private float currentTechLogProb = 0.0f;
    private float currentTechStateValue = 0.0f;
    /**
     * Skill id that the last decision actually started (2006, 2007 or 2015), or 0.0 when nothing
     * started. The reward uses it to tell blocked choices apart from executed ones.
     */
    private double lastTriggeredSkill = 0.0;

    /**
     * With noTimeout and shouldKeepRunning always returning true, the behaviour keeps running
     * instead of ending after a time limit.
     */
    public AINeuralTodo() {
        noTimeout();
    }

    /**
     * No memory conditions gate this behaviour; the target is read directly in tick.
     */
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true;
    }

    @Override
    protected void tick(E entity) {
        // Step 1: Guard conditions & Basic setup
        if (!entity.m_6084_())
            return;
        LevelAccessor world = entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();

        // Auto-apply infinite combat status effects
        if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_()) {
            // Each effect is applied only on the side where m_5776_ is false, and only while it is
            // missing, so it is reapplied if removed. The duration is Integer.MAX_VALUE and both
            // trailing flags are false.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 11, false, false));
        }
        if (!entity.m_21023_(MobEffects.f_19606_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));
        }

        // The brain's target memory is the source of truth; m_5448_ is brought in line with it
        // below.
        LivingEntity target_entity = BrainUtils.getTargetOfEntity(entity);
        if (target_entity != null && !BaseNeuralEntity.isValidCombatTarget(entity, target_entity)) {
            // An invalid target is cleared from both the memory and m_6710_, so every later step
            // in this tick sees null.
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            entity.m_6710_(null);
            target_entity = null;
        }
        if (target_entity != null && entity.m_5448_() != target_entity) {
            // A target that differs from m_5448_ counts as a new opponent. The observer is reset
            // and previousTechState is dropped, so no experience links states from two different
            // opponents.
            entity.m_6710_(target_entity);
            stateObserver.reset(target_entity);
            previousTechState = null;
            lastTriggeredSkill = 0.0;
        }

        // Runs every tick, with or without a target, before any skill handler.
        AIBoogieWoogieActiveProcedure.execute(world, x, y, z, entity);

        // Step 2: Active Tick Skills Execution (Lariat, Four-Hit Attack, Todo Black
        // Flash)
        double currentSkill = entity.getPersistentData().m_128459_("skill");
        // The handlers only read cnt1, cnt5 and cnt6 to steer and log, and they never increment
        // them. The only counter writes here are jumps of cnt1 to 5 or 11.
        if (currentSkill == 2006.0) {
            handleActiveLariat(entity, target_entity);
        } else if (currentSkill == 2007.0) {
            handleActiveFourHitAttack(entity, target_entity);
        } else if (currentSkill == 2015.0) {
            handleActiveTodoBlackFlash(entity, target_entity);
        }

        // Step 3: Active Neural Decision Making (once the counter exceeds 10 ticks)
        if (target_entity != null && target_entity.m_6084_()) {
            // cnt_x counts ticks with a live target. Resetting cnt_rest here restarts the idle
            // count whenever a target reappears.
            entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1.0);
            entity.getPersistentData().m_128347_("cnt_rest", 0.0);
            // The first decision comes on the 11th tick with a target. If a skill is still
            // running, cnt_x keeps climbing, and the decision fires on the first tick that skill
            // reads 0 again.
            if (entity.getPersistentData().m_128459_("cnt_x") > 10.0 && entity.getPersistentData().m_128459_("skill") == 0.0) {
                entity.getPersistentData().m_128347_("cnt_x", 0.0);
                ResetCounterProcedure.execute(entity);

                // Distance falls back from the hitbox helper to GetDistanceProcedure and then to
                // m_20270_. A result of 999 or more is treated as a failed measurement.
                double distance = HitboxDistanceHelper.execute(entity, target_entity);
                if (distance >= 999.0) {
                    distance = GetDistanceProcedure.execute(entity);
                }
                if (distance >= 999.0) {
                    distance = entity.m_20270_(target_entity);
                }

                entity.lookAtSecurely(target_entity);

                // Cooldown is sampled before prediction. A prediction and experience are still
                // produced during cooldown, but the gates below start no skill.
                boolean cooltimeCombat = entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
                stateObserver.updateTendencies(entity, target_entity);
                float[] currentState = stateObserver.observeState(entity, target_entity);

                // One brain per entity key plus "_tech" and per resolved target identity, so
                // techniques learned against one opponent are kept apart from others.
                NeuralCombatEngine techEngine = BrainProfileManager.getBrain(entity.getBrainKey() + "_tech", TargetIdentityResolver.resolve(target_entity), 4);

                // The previous action is scored only now, once its outcome is visible, and this
                // tick's state serves as its next state. The done flag is always false here.
                if (previousTechState != null) {
                    float reward = calculateTechniqueReward(entity, target_entity, currentTechActionIndex, distance);
                    techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState, false, currentTechLogProb, currentTechStateValue);
                }

                // The sampling temperature comes from metacognition, so the stance-driven
                // exploration level shapes each choice.
                float temp = entity.getMetacognition().getDynamicTemperature();
                NeuralCombatEngine.PredictionResult result = techEngine.predict(currentState, temp);
                currentTechActionIndex = result.action();
                currentTechLogProb = result.logProb();
                currentTechStateValue = result.stateValue();
                // Stored for the next decision so the pending experience can be completed then.
                previousTechState = currentState;

                NeuralTodoTechniqueAction chosenTech = NeuralTodoTechniqueAction.fromIndex(currentTechActionIndex);

                double rnd = 0.0;
                double tick = 0.0;
                CognitiveStance stance = entity.getMetacognition().getCurrentStance();

                // && binds tighter than ||, so Black Flash passes on (ZONE and distance ≤ 8) or
                // distance ≤ 5 or OVERDRIVE. At 7 m it passes with ZONE and fails without it.
                // Lariat passes on 4–32 m, or within 36 m while the target casts a lethal skill;
                // at 3 m it passes only in the lethal case.
                if (!cooltimeCombat) {
                    if (chosenTech == NeuralTodoTechniqueAction.TODO_BLACK_FLASH &&
                            (entity.m_21023_(JujutsucraftModMobEffects.ZONE.get()) && distance <= 8.0 || distance <= 5.0 || stance == CognitiveStance.OVERDRIVE)) {
                        rnd = 2015.0;
                        tick = 300.0;
                    } else if (chosenTech == NeuralTodoTechniqueAction.LARIAT &&
                            (distance >= 4.0 && distance <= 32.0 || LethalSkillDetector.isTargetCastingLethalSkill(target_entity) && distance <= 36.0)) {
                        rnd = 2006.0;
                        tick = 50.0;
                    } else if (chosenTech == NeuralTodoTechniqueAction.FOUR_HIT_ATTACK && distance < 8.0) {
                        rnd = 2007.0;
                        tick = 50.0;
                    }
                }

                // target_entity is non-null here because this branch sits inside the live-target
                // check.
                if (rnd > 0.0) {
                    ResetCounterProcedure.execute(entity);
                    // Counters and flags are cleared so the new skill starts from its first phase.
                    entity.getPersistentData().m_128347_("skill", (double) Math.round(rnd));
                    entity.getPersistentData().m_128347_("COOLDOWN_TICKS", tick);
                    entity.getPersistentData().m_128347_("cnt1", 0.0);
                    entity.getPersistentData().m_128347_("cnt2", 0.0);
                    entity.getPersistentData().m_128347_("cnt3", 0.0);
                    entity.getPersistentData().m_128347_("cnt5", 0.0);
                    entity.getPersistentData().m_128347_("cnt6", 0.0);
                    entity.getPersistentData().m_128347_("cnt7", 0.0);
                    entity.getPersistentData().m_128379_("PRESS_Z", false);
                    entity.getPersistentData().m_128379_("JNC_LariatReleased", false);
                    entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
                    // Baseline HP for the damage ratio computed at the next decision.
                    entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target_entity.m_21223_());
                    if (!entity.m_9236_().m_5776_()) {
                        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
                        // The COOLDOWN_TIME_COMBAT effect lasts tick ticks and is what
                        // cooltimeCombat tests later. A Black Flash, for example, blocks new
                        // techniques for 300 ticks.
                        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), (int) tick, 0, false, false));
                    }
                    // Read by the reward on the next decision to confirm the chosen action really
                    // ran.
                    lastTriggeredSkill = rnd;
                    String s;
                    switch ((int) rnd) {
                        case 2006:
                            s = "LARIAT";
                            break;
                        case 2007:
                            s = "FOUR_HIT_ATTACK";
                            break;
                        case 2015:
                            s = "TODO_BLACK_FLASH";
                            break;
                        default:
                            s = "TODO_SKILL_" + (int) rnd;
                            break;
                    }
                    String skillName = s;
                    NeuralAILogger.logAttack(entity, skillName, (int) rnd, rnd, distance, (int) tick, false);
                } else {
                    // When no technique starts, TriggerJujutsuAttack is raised and
                    // lastTriggeredSkill becomes 0, so the reward treats the choice as held back
                    // or blocked.
                    entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                    lastTriggeredSkill = 0.0;
                }
            }
        } else {
            // Without a live target, cnt_rest counts idle ticks. On the 121st it resets to 0 and
            // ResetCounterProcedure runs, so the reset repeats every 121 idle ticks.
            entity.getPersistentData().m_128347_("cnt_x", 0.0);
            entity.getPersistentData().m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1.0);
            if (entity.getPersistentData().m_128459_("cnt_rest") > 120.0) {
                entity.getPersistentData().m_128347_("cnt_rest", 0.0);
                ResetCounterProcedure.execute(entity);
            }
        }
    }

    /**
     * cnt1 selects the Lariat phase: up to 5 is windup, up to 12 is dash, and above that is
     * follow-up.
     */
    private void handleActiveLariat(E entity, LivingEntity target) {
        if (target == null || !target.m_6084_())
            return;

        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999.0) {
            distance = entity.m_20270_(target);
        }

        double cnt1 = entity.getPersistentData().m_128459_("cnt1");
        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();

        if (cnt1 <= 5.0) {
            // WINDUP STATE: Prepare charging momentum
            Vec3 targetPos = target.m_20182_().m_82520_(0.0, (double) target.m_20206_() * 0.5, 0.0);
            Vec3 targetVel = target.m_20184_();

            // Lead the aim further ahead the farther away the target is
            double leadFactor = Math.min(1.0, distance * 0.035);
            Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));

            // Clamp and lock facing
            predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
            entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

            // Start of windup: reset the release flag and log
            if (cnt1 <= 1.0) {
                // Cleared at windup start so the release check below can fire once per Lariat.
                entity.getPersistentData().m_128379_("JNC_LariatReleased", false);
                NeuralAILogger.logReaction(entity, "LARIAT_WINDUP", String.format("Preparing Lariat charge stance (Dist: %.1fm)", distance));
            }

            // Decide whether to release the charge early
            if (cnt1 >= 4.0 && !entity.getPersistentData().m_128471_("JNC_LariatReleased")) {
                boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
                // Rushing means within 6 m, or a target velocity whose m_82556_ exceeds 0.2.
                boolean targetRushing = distance <= 6.0 || targetVel.m_82556_() > 0.2;
                boolean targetAttacking = target.getPersistentData().m_128459_("Damage") > 0.0
                        || target.getPersistentData().m_128459_("skill") != 0.0
                        || target.f_20911_;
                boolean maxCharge = cnt6 >= 5.0;

                boolean triggerEarlyRelease = false;
                String releaseReason = "";

                if (targetLethal) {
                    triggerEarlyRelease = true;
                    releaseReason = "LETHAL_INTERRUPT";
                } else if (targetRushing || distance <= 5.0 && targetAttacking) {
                    triggerEarlyRelease = true;
                    releaseReason = "COUNTER_CLOTHESLINE";
                } else if (stance == CognitiveStance.OVERDRIVE && cnt6 >= 1.5) {
                    triggerEarlyRelease = true;
                    releaseReason = "OVERDRIVE_EARLY_RELEASE";
                } else if (stance == CognitiveStance.HYPER_VIGILANT
                        && (entity.getPersistentData().m_128459_("Damage") > 0.0 || targetAttacking)) {
                    triggerEarlyRelease = true;
                    releaseReason = "DEFENSIVE_RELEASE";
                } else if (maxCharge) {
                    triggerEarlyRelease = true;
                    releaseReason = "MAX_CHARGE_REACHED";
                }

                if (triggerEarlyRelease) {
                    entity.getPersistentData().m_128379_("PRESS_Z", false);
                    entity.getPersistentData().m_128379_("JNC_LariatReleased", true);
                    // The release flag goes true and cnt1 jumps to the last windup value, so the
                    // release check cannot run again during this Lariat.
                    entity.getPersistentData().m_128347_("cnt1", 5.0);
                    // Used only for logging. At cnt6 = 3 the multiplier is 1.3; at a full 5 it is
                    // 1.5.
                    double chargeMultiplier = 1.0 + cnt6 * 0.1;
                    NeuralAILogger.logReaction(entity, "LARIAT_RELEASE", String.format("Launched Lariat rocket tackle! [Charge: %.1f/5.0, Mult: %.2fx, Dist: %.1fm, Reason: %s]", cnt6, chargeMultiplier, distance, releaseReason));
                }
            }
        } else if (cnt1 <= 12.0) {
            // DASH STATE: Keep facing the target's center
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, (double) target.m_20206_() * 0.5, 0.0);
            entity.m_7618_(EntityAnchorArgument.Anchor.EYES, targetCenter);
            // Matching cnt1 exactly on 6 logs once at the start of the dash. At cnt6 = 5 the
            // logged estimate is 15 × 1.5 = 22.5.
            if (cnt1 == 6.0) {
                double chargeMultiplier = 1.0 + cnt6 * 0.1;
                double estimatedDmg = 15.0 * chargeMultiplier;
                NeuralAILogger.logReaction(entity, "LARIAT_DASH", String.format("Executing supersonic Lariat dash [Mult: %.2fx, Estimated Dmg: %.1f, Dist: %.1fm]", chargeMultiplier, estimatedDmg, distance));
            }
        } else {
            // IMPACT FOLLOW-UP STATE
            entity.lookAtSecurely(target);
            // Matching exactly on 13 logs once per follow-up.
            if (cnt1 == 13.0) {
                NeuralAILogger.logReaction(entity, "LARIAT_FINISHER", String.format("Delivered heavy Lariat follow-up strike! [Dist: %.1fm]", distance));
            }
        }
    }

    /**
     * cnt5 drives the combo: it pulls the entity toward the target mid-combo and logs at fixed
     * strike counts.
     */
    private void handleActiveFourHitAttack(E entity, LivingEntity target) {
        if (target == null || !target.m_6084_())
            return;

        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999.0) {
            distance = entity.m_20270_(target);
        }

        entity.lookAtSecurely(target);

        double cnt5 = entity.getPersistentData().m_128459_("cnt5");

        // Pull toward the target during the combo while it is at mid range
        if (cnt5 > 0.0 && cnt5 < 20.0) {
            if (distance > 2.0 && distance < 6.0) {
                Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                entity.m_20256_(entity.m_20184_().m_82549_(toTarget.m_82490_(0.15)));
            }
        }

        // Log consecutive strike milestones
        if (cnt5 == 1.0) {
            NeuralAILogger.logReaction(entity, "FOUR_HIT_ATTACK_1", "Executing first strike of Four-Hit Attack combo (Dist: " + String.format("%.1fm", distance) + ")");
        } else if (cnt5 == 5.0) {
            NeuralAILogger.logReaction(entity, "FOUR_HIT_ATTACK_2", "Executing second strike of Four-Hit Attack combo");
        } else if (cnt5 == 9.0) {
            NeuralAILogger.logReaction(entity, "FOUR_HIT_ATTACK_3", "Executing third strike of Four-Hit Attack combo");
        } else if (cnt5 == 20.0) {
            NeuralAILogger.logReaction(entity, "FOUR_HIT_ATTACK_FINISHER", "Executing heavy finisher for Four-Hit Attack combo!");
        }
    }

    /**
     * cnt1 selects the phase: up to 10 is concentration, and above 10 is the strike.
     */
    private void handleActiveTodoBlackFlash(E entity, LivingEntity target) {
        if (target == null || !target.m_6084_())
            return;

        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999.0) {
            distance = entity.m_20270_(target);
        }

        double cnt1 = entity.getPersistentData().m_128459_("cnt1");
        double cnt2 = entity.getPersistentData().m_128459_("cnt2");
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();

        if (cnt1 <= 10.0) {
            // CONCENTRATION STATE: Aim at the target's center
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, (double) target.m_20206_() * 0.5, 0.0);
            entity.m_7618_(EntityAnchorArgument.Anchor.EYES, targetCenter);

            if (cnt1 <= 1.0) {
                NeuralAILogger.logReaction(entity, "TODO_BLACK_FLASH_START", String.format("Entering Takada-chan concentration stance for Black Flash [Dist: %.1fm]", distance));
            }

            boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
            // The charge is released at 4 m or less, at 5 m or less against a lethal cast, or at
            // 4.5 m or less in OVERDRIVE. At 4.3 m, for example, only OVERDRIVE releases;
            // otherwise PRESS_Z stays held.
            if (distance <= 4.0 || targetLethal && distance <= 5.0 || stance == CognitiveStance.OVERDRIVE && distance <= 4.5) {
                // Close enough: release and, late in the approach, skip ahead to the strike
                entity.getPersistentData().m_128379_("PRESS_Z", false);
                // The strike is reached early only late in the approach; before cnt1 reaches 8,
                // the release leaves cnt1 unchanged.
                if (cnt1 >= 8.0) {
                    entity.getPersistentData().m_128347_("cnt1", 11.0);
                }
            } else {
                // Keep holding while still out of range
                entity.getPersistentData().m_128379_("PRESS_Z", true);
            }

            // Throttled by m_46467_ modulo 20, so this logs at most once per 20 of those ticks.
            if (entity.m_9236_().m_46467_() % 20L == 0L) {
                NeuralAILogger.logReaction(entity, "TODO_BLACK_FLASH_APPROACH", String.format("Focusing Black Flash strike [Dist: %.1fm, Approach Ticks: %.0f/200]", distance, cnt2));
            }
        } else {
            // STRIKE STATE
            entity.lookAtSecurely(target);
            // The impulse of 0.2 toward the target is applied only on cnt1 == 11, and only between
            // 1.5 and 5 m.
            if (cnt1 == 11.0) {
                if (distance > 1.5 && distance < 5.0) {
                    // Short forward impulse toward the target
                    Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                    entity.m_20256_(entity.m_20184_().m_82549_(toTarget.m_82490_(0.2)));
                }
                NeuralAILogger.logReaction(entity, "TODO_BLACK_FLASH_STRIKE", String.format("Unleashing guaranteed Black Flash impact! [Dist: %.1fm]", distance));
            }
        }
    }

    /**
     * Scores the action chosen at the previous decision. NONE earns 0.2 when nothing started, and
     * any other action that failed its gates earns −0.5. Otherwise the score depends on a hit or
     * damage. Example: a Lariat that took a target with 40 max HP from 40 to 30 HP gives a ratio
     * of 0.25 and 4 + 3.75 = 7.75, plus 5 with a Black Flash.
     */
    private float calculateTechniqueReward(E entity, LivingEntity target, int actionIndex, double distance) {
        float reward = 0.0f;
        NeuralTodoTechniqueAction action = NeuralTodoTechniqueAction.fromIndex(actionIndex);

        if (action == NeuralTodoTechniqueAction.NONE) {
            // Small reward for holding back when no technique was triggered
            if (lastTriggeredSkill == 0.0) {
                reward += 0.2f;
            } else {
                reward = 0.0f;
            }
            return reward;
        }

        if (lastTriggeredSkill == 0.0) {
            // AI invoked a technique, but action cooldowns or distances blocked execution
            return -0.5f;
        }

        // Determine whether damage to the target occurred
        boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
        float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
        // A dead or missing target counts as 0 HP, so a kill counts all remaining baseline HP as
        // damage dealt.
        float currentHp = target != null && target.m_6084_() ? target.m_21223_() : 0.0f;
        float targetHpLoss = Math.max(0.0f, initialTargetHp - currentHp);
        // The floor of 1 prevents division by zero; a null target falls back to 100.
        float targetMaxHp = target != null ? Math.max(1.0f, target.m_21233_()) : 100.0f;
        float damageRatio = targetHpLoss / targetMaxHp;

        // Check for Black Flash bonus
        boolean landedBlackFlash = entity.getPersistentData().m_128471_("JNC_LandedBlackFlash");
        if (landedBlackFlash) {
            // Cleared on read so one Black Flash adds its bonus only once.
            entity.getPersistentData().m_128379_("JNC_LandedBlackFlash", false);
        }

        // Reward based on actual hit confirmation and damage dealt
        if (action == NeuralTodoTechniqueAction.LARIAT && lastTriggeredSkill == 2006.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 4.0f + damageRatio * 15.0f;
            } else {
                reward -= 2.0f;
            }
            if (landedBlackFlash) reward += 5.0f;
        } else if (action == NeuralTodoTechniqueAction.FOUR_HIT_ATTACK && lastTriggeredSkill == 2007.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 3.5f + damageRatio * 15.0f;
            } else {
                reward -= 1.5f;
            }
            if (landedBlackFlash) reward += 5.0f;
        } else if (action == NeuralTodoTechniqueAction.TODO_BLACK_FLASH && lastTriggeredSkill == 2015.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 5.0f + damageRatio * 20.0f;
            } else {
                reward -= 3.0f;
            }
            if (landedBlackFlash) reward += 6.0f;
        }

        // Clear hit confirm flag after evaluation
        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);

        return reward;
    }
}
