/*
 * Drives a Rika-type entity on every tick as a SmartBrainLib behaviour that never times out and
 * never stops itself. Each tick it updates persistent-data counters and runs any skill already in
 * progress. If none is running, it handles despawning, picks a target from its owner's situation
 * and asks a per-target neural engine which technique to start. The fields carry one step of
 * learning context between decision rounds, so the next round can record the experience with a
 * reward from calculateTechniqueReward. Skills start by writing code 11, 12 or 13 into "skill". A
 * final tether step pulls or teleports the entity toward its owner.
 */
package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AIRika1Procedure;
import net.mcreator.jujutsucraft.procedures.AIRika3Procedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniquePotionExpiresProcedure;
import net.mcreator.jujutsucraft.procedures.DieRikaProcedure;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.GetPowerForwardProcedure;
import net.mcreator.jujutsucraft.procedures.LogicOwnerExistProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.ReturnEntitySizeProcedure;
import net.mcreator.jujutsucraft.procedures.RikaBlastProcedure;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.TargetIdentityResolver;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.technique.NeuralRikaTechniqueAction;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Generic over NeuralRika2Entity subtypes. The entity supplies getBrainKey, getMetacognition and
 * lookAtSecurely, which the decision round relies on.
 */
public class AINeuralRika<E extends NeuralRika2Entity> extends ExtendedBehaviour<E> {

    /**
     * One observer per behaviour instance. It is reset whenever the chosen target differs from the
     * entity's own target, and its tendencies are updated before each observation.
     */
    private final CombatStateObserver stateObserver = new CombatStateObserver();

    /**
     * Null means no experience is pending. Each decision round sets it, and a target change clears
     * it so that no reward is recorded across two different targets.
     */
    private float[] previousTechState = null;
    /**
     * Action index, log probability and state value from the last predict call. The next round
     * passes them back to recordExperience together with previousTechState.
     */
    private int currentTechActionIndex = 0;
    private float currentTechLogProb = 0.0f;
    private float currentTechStateValue = 0.0f;
    /**
     * Skill code started in the last decision round, or 0.0 when that round started nothing.
     * calculateTechniqueReward compares it with the chosen action.
     */
    private double lastTriggeredSkill = 0.0;

    /**
     * noTimeout together with shouldKeepRunning returning true means the behaviour keeps running
     * until something outside it stops it.
     */
    public AINeuralRika() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // An empty requirement list means brain memories never block this behaviour from starting.
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true;
    }

    @Override
    protected void tick(E entity) {
        // Nothing below runs for an entity whose m_6084_ is false, so no counters advance then.
        if (!entity.m_6084_()) return;

        LevelAccessor world = entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();

        // Raises the value to at least 2.4 and keeps any higher value already set.
        entity.m_274367_((float) Math.max(entity.m_274421_(), 2.4));

        // Both effects are added only when missing and only where m_5776_ is false. They last
        // Integer.MAX_VALUE ticks, with amplifiers 16 and 3, and the last flag is false.
        if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 16, false, false));
        }
        if (!entity.m_21023_(MobEffects.f_19606_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));
        }

        // Counts ticks, including ticks spent inside a skill. Once the count is above 3600 while
        // an owner exists, despawn_flag is set to 1.
        entity.getPersistentData().m_128347_("cnt_connect", entity.getPersistentData().m_128459_("cnt_connect") + 1.0);

        // A running skill takes over the whole tick until it resets "skill" to 0
        double currentSkill = entity.getPersistentData().m_128459_("skill");
        // Any nonzero code returns early, even one other than 11–13, which then runs no procedure.
        // The expiry procedure runs on the same tick the dispatched procedure leaves "skill" at 0.
        // For example, with code 12 AIRika3Procedure runs, and if "skill" then reads 0 the expiry
        // procedure follows.
        if (currentSkill != 0.0) {
            if (currentSkill == 11.0) {
                AIRika1Procedure.execute(world, x, y, z, entity);
            } else if (currentSkill == 12.0) {
                AIRika3Procedure.execute(world, x, y, z, entity);
            } else if (currentSkill == 13.0) {
                RikaBlastProcedure.execute(world, x, y, z, entity);
            }
            if (entity.getPersistentData().m_128459_("skill") == 0.0) {
                CursedTechniquePotionExpiresProcedure.execute(world, x, y, z, entity);
            }
            return;
        }

        if (entity.getPersistentData().m_128459_("cnt_connect") > 3600.0 && LogicOwnerExistProcedure.execute(world, entity)) {
            entity.getPersistentData().m_128347_("despawn_flag", 1.0);
        }

        // Despawning proceeds only while friend_num_worker is nonzero. It zeroes cnt_target every
        // tick, which also keeps validTargetPresent false.
        if (entity.getPersistentData().m_128459_("despawn_flag") > 0.0 && entity.getPersistentData().m_128459_("friend_num_worker") != 0.0) {
            entity.getPersistentData().m_128347_("cnt_target", 0.0);
            entity.getPersistentData().m_128347_("cnt_die", entity.getPersistentData().m_128459_("cnt_die") + 1.0);
            if (world instanceof ServerLevel serverLevel) {
                // Particle counts scale with entity size and truncate. A size of 1.5 gives 30 of
                // the first particle and 7 of the second (7.5 truncated).
                int particleCountSmoke = (int)(20.0 * ReturnEntitySizeProcedure.execute(entity));
                int particleCountBreath = (int)(5.0 * ReturnEntitySizeProcedure.execute(entity));
                serverLevel.m_8767_(ParticleTypes.f_123755_, x, y + entity.m_20206_() * 0.5, z, particleCountSmoke, 0.25 * entity.m_20205_(), 0.25 * entity.m_20206_(), 0.25 * entity.m_20205_(), 0.0);
                serverLevel.m_8767_(ParticleTypes.f_123799_, x, y + entity.m_20206_() * 0.5, z, particleCountBreath, 0.25 * entity.m_20205_(), 0.25 * entity.m_20206_(), 0.25 * entity.m_20205_(), 0.0);
            }
            // A flag of exactly 1.0, the timeout case, waits until cnt_die exceeds 60. Any other
            // positive flag ends after the count passes 5.
            double threshold = entity.getPersistentData().m_128459_("despawn_flag") == 1.0 ? 60.0 : 5.0;
            if (entity.getPersistentData().m_128459_("cnt_die") > threshold) {
                DieRikaProcedure.execute(world, entity);
                // DieRikaProcedure runs first; the entity is then discarded only where m_5776_ is
                // false. The return skips targeting and tethering for this tick.
                if (!entity.m_9236_().m_5776_()) entity.m_146870_();
                return;
            }
        }

        LivingEntity owner = null;
        // The owner is only used when it resolves from OWNER_UUID to a LivingEntity, m_6084_ is
        // true and m_213877_ is false.
        if (LogicOwnerExistProcedure.execute(world, entity)) {
            Entity found = GetEntityFromUUIDProcedure.execute(world, entity.getPersistentData().m_128461_("OWNER_UUID"));
            if (found instanceof LivingEntity livingOwner) {
                if (livingOwner.m_6084_() && !livingOwner.m_213877_()) {
                    owner = livingOwner;
                }
            }
        }

        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // A stored target that fails isValidCombatTarget is cleared from both the brain memory and
        // the entity's own target field.
        if (target != null && !BaseNeuralEntity.isValidCombatTarget(entity, target)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            entity.m_6710_(null);
            target = null;
        }

        if (owner != null) {
            // The entity that last attacked the owner outranks the current target. Only when there
            // is no such attacker and no target does the entity borrow a target from an owner that
            // is a Mob. Owners that are not Mobs can only supply an attacker.
            LivingEntity ownerAttacker = owner.m_21188_();
            if (ownerAttacker != null && ownerAttacker.m_6084_() && BaseNeuralEntity.isValidCombatTarget(entity, ownerAttacker)) {
                if (target != ownerAttacker) {
                    target = ownerAttacker;
                    BrainUtils.setTargetOfEntity(entity, target);
                    entity.m_6710_(target);
                }
            } else if (target == null && owner instanceof Mob ownerMob && ownerMob.m_5448_() != null && BaseNeuralEntity.isValidCombatTarget(entity, ownerMob.m_5448_())) {
                target = ownerMob.m_5448_();
                BrainUtils.setTargetOfEntity(entity, target);
                entity.m_6710_(target);
            }
        }

        // Resets learning context only when the entity's own target field still differs from the
        // chosen target.
        if (target != null && entity.m_5448_() != target) {
            entity.m_6710_(target);
            stateObserver.reset(target);
            previousTechState = null;
            lastTriggeredSkill = 0.0;
        }

        boolean attack = entity.getPersistentData().m_128471_("flag_attack");
        // A target must also have been tracked for more than 6 cnt_target ticks to count as
        // present without flag_attack.
        boolean validTargetPresent = target != null && target.m_6084_() && entity.getPersistentData().m_128459_("cnt_target") > 6.0;
        // Owner skill code 505, or any code from 305 to 309 inclusive, forces an attack round.
        boolean ownerUsingCursedSpeech = owner != null && (owner.getPersistentData().m_128459_("skill") == 505.0 || (owner.getPersistentData().m_128459_("skill") >= 305.0 && owner.getPersistentData().m_128459_("skill") <= 309.0));
        if (ownerUsingCursedSpeech) {
            attack = true;
        }

        // cnt_x counts consecutive ticks with an engageable target. A decision round starts when
        // it passes 10, so every 11th tick, or at once when attack is set.
        if (target == null || (!validTargetPresent && !attack)) {
            entity.getPersistentData().m_128347_("cnt_x", 0.0);
        } else {
            entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1.0);
            if (entity.getPersistentData().m_128459_("cnt_x") > 10.0 || attack) {
                // flag_attack is consumed here, so a forced round happens once per setting.
                entity.getPersistentData().m_128379_("flag_attack", false);
                ResetCounterProcedure.execute(entity);

                // A result of 999 or more is treated as no result. Each fallback is tried in turn,
                // ending with the plain entity distance.
                double distance = HitboxDistanceHelper.execute(entity, target);
                if (distance >= 999.0) distance = GetDistanceProcedure.execute(entity);
                if (distance >= 999.0) distance = entity.m_20270_(target);

                entity.lookAtSecurely(target);

                boolean cooltimeCombat = entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());

                stateObserver.updateTendencies(entity, target);

                float[] currentState = stateObserver.observeState(entity, target);
                // Engines are keyed by the entity's brain key plus "_tech" and by the resolved
                // target identity. The output size equals the number of technique actions.
                NeuralCombatEngine techEngine = BrainProfileManager.getBrain(entity.getBrainKey() + "_tech", TargetIdentityResolver.resolve(target), NeuralRikaTechniqueAction.values().length);

                // The previous decision is credited now, using the current state as its next
                // state. The episode flag is always false.
                if (previousTechState != null) {
                    float reward = calculateTechniqueReward(entity, target, currentTechActionIndex, distance);
                    techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState, false, currentTechLogProb, currentTechStateValue);
                }

                float temp = entity.getMetacognition().getDynamicTemperature();
                NeuralCombatEngine.PredictionResult result = techEngine.predict(currentState, temp);

                currentTechActionIndex = result.action();
                currentTechLogProb = result.logProb();
                currentTechStateValue = result.stateValue();
                // Stored so the next round can pair it with the reward and new state.
                previousTechState = currentState;

                NeuralRikaTechniqueAction chosenTech = NeuralRikaTechniqueAction.fromIndex(currentTechActionIndex);

                boolean ownerFiresPureLove = owner != null && owner.getPersistentData().m_128459_("skill") == 515.0;

                double rnd = 0.0;
                // Cooldown ticks are the base (20 when friend_num_worker is 0, else 100) plus
                // round(random × 50). For example, a random value of 0.3 with a nonzero worker
                // gives 15 + 100 = 115 ticks.
                double baseCool = entity.getPersistentData().m_128459_("friend_num_worker") == 0.0 ? 20.0 : 100.0;
                double rndCooldown = Math.abs(Math.round(Math.random() * 50.0) + baseCool);

                // Owner-driven follow-ups take priority over the network's choice
                if (ownerFiresPureLove) {
                    rnd = 12.0;
                    NeuralAILogger.logReaction(entity, "RIKA_PURE_LOVE_SYNC", "Synchronized Pure Love Cannon with Yuta!");
                } else if (ownerUsingCursedSpeech && distance <= 24.0) {
                    rnd = 11.0;
                    NeuralAILogger.logReaction(entity, "RIKA_CURSED_SPEECH_PUNISH", "Pummeling enemy immobilized by Yuta's Cursed Speech!");
                } else if (!cooltimeCombat || attack) {
                    // The network's choice only counts without the combat cooldown effect or when
                    // attack is set, and each technique has a maximum range. For example,
                    // RIKA_BLAST at distance 30 starts skill 13, while PURE_LOVE at 30 starts
                    // nothing.
                    if (chosenTech == NeuralRikaTechniqueAction.RIKA_RUSH && distance <= 24.0) {
                        rnd = 11.0;
                    } else if (chosenTech == NeuralRikaTechniqueAction.PURE_LOVE && distance <= 28.0) {
                        rnd = 12.0;
                    } else if (chosenTech == NeuralRikaTechniqueAction.RIKA_BLAST && distance <= 48.0) {
                        rnd = 13.0;
                    }
                }

                // Writing the skill code makes the next tick dispatch to the matching procedure.
                // The hit flag is cleared and the target's current m_21223_ is stored so the
                // reward can measure damage dealt.
                if (rnd > 0.0) {
                    entity.getPersistentData().m_128347_("cnt_x", 0.0);
                    entity.getPersistentData().m_128347_("skill", rnd);
                    entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
                    entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target.m_21223_());
                    if (!entity.m_9236_().m_5776_()) {
                        // The cooldown effect is applied only where m_5776_ is false, with the
                        // rounded random duration.
                        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), (int) Math.round(rndCooldown), 0, false, false));
                    }

                    lastTriggeredSkill = rnd;
                    String skillName = switch ((int) rnd) { case 11 -> "RIKA_RUSH"; case 12 -> "RIKA_PURE_LOVE"; case 13 -> "RIKA_BLAST"; default -> "RIKA_SKILL_" + (int) rnd; }; NeuralAILogger.logAttack(entity, skillName, (int) rnd, rnd, distance, (int) Math.round(rndCooldown), false);
                } else {
                    // With no skill started, the TriggerJujutsuAttack flag is set, and
                    // lastTriggeredSkill 0 marks the round as idle for the next reward.
                    entity.getPersistentData().m_128347_("cnt_x", 0.0);
                    entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                    lastTriggeredSkill = 0.0;
                }
            }
        }

        // Keep Rika tethered to her owner outside the cursed spirit manipulation dimension
        ResourceKey<Level> csmDimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("jujutsucraft:cursed_spirit_manipulation_dimension"));
        // Tethering is skipped for an entity without friend_num. An owner whose friend_num differs
        // leaves the entity untouched.
        if (entity.getPersistentData().m_128459_("friend_num") != 0.0 && entity.m_9236_().m_46472_() != csmDimension) {
            if (LogicOwnerExistProcedure.execute(world, entity)) {
                Entity entityA = GetEntityFromUUIDProcedure.execute(world, entity.getPersistentData().m_128461_("OWNER_UUID"));

                if (entityA != null && entity.getPersistentData().m_128459_("friend_num") == entityA.getPersistentData().m_128459_("friend_num")) {
                    if (entityA.m_6084_()) {
                        // Straight-line distance in three dimensions. Above 24 the entity is
                        // pulled; above 36 it is also moved.
                        double dis = Math.sqrt(Math.pow(entityA.m_20185_() - entity.m_20185_(), 2.0) + Math.pow(entityA.m_20186_() - entity.m_20186_(), 2.0) + Math.pow(entityA.m_20189_() - entity.m_20189_(), 2.0));

                        if (dis > 24.0) {
                            entity.getPersistentData().m_128379_("canFly", true);

                            // The anchor is where a ray from the owner's m_20299_ point, running 6
                            // blocks opposite m_20252_, first hits a block outline, ignoring
                            // fluids.
                            Vec3 tetherPos = entityA.m_9236_().m_45547_(new ClipContext(
                                    entityA.m_20299_(1.0F),
                                    entityA.m_20299_(1.0F).m_82549_(entityA.m_20252_(1.0F).m_82490_(-6.0)),
                                    ClipContext.Block.OUTLINE,
                                    ClipContext.Fluid.NONE,
                                    entityA)).m_82450_();

                            // GetPowerForwardProcedure writes x_power, y_power and z_power into
                            // persistent data, and half of each becomes the new velocity.
                            GetPowerForwardProcedure.execute(tetherPos.f_82479_, tetherPos.f_82480_, tetherPos.f_82481_, entity);

                            entity.m_20256_(new Vec3(entity.getPersistentData().m_128459_("x_power") * 0.5, entity.getPersistentData().m_128459_("y_power") * 0.5, entity.getPersistentData().m_128459_("z_power") * 0.5));

                            if (dis > 36.0) {
                                // Moves the entity to the anchor and copies the owner's velocity
                                // and rotation values into each rotation-related field.
                                entity.m_6021_(tetherPos.f_82479_, tetherPos.f_82480_, tetherPos.f_82481_);
                                entity.m_20256_(new Vec3(entityA.m_20184_().m_7096_(), entityA.m_20184_().m_7098_(), entityA.m_20184_().m_7094_()));
                                entity.m_146922_(entityA.m_146908_());
                                entity.m_146926_(entityA.m_146909_());
                                entity.m_5618_(entityA.m_146908_());
                                entity.m_5616_(entityA.m_146908_());
                                entity.f_19859_ = entityA.m_146908_();
                                entity.f_19860_ = entityA.m_146909_();
                                entity.f_20884_ = entityA.m_146908_();
                                entity.f_20886_ = entityA.m_146908_();
                            }
                        }
                    } else {
                        // A dead owner ends the link. Clearing friend_num stops tethering on later
                        // ticks, and clearing OWNER_UUID drops the owner lookup.
                        entity.getPersistentData().m_128347_("friend_num", 0.0);
                        entity.getPersistentData().m_128347_("friend_num_worker", 0.0);
                        entity.getPersistentData().m_128359_("OWNER_UUID", "");
                    }
                }
            } else {
                // Same reset as above when no owner exists at all.
                entity.getPersistentData().m_128347_("friend_num", 0.0);
                entity.getPersistentData().m_128347_("friend_num_worker", 0.0);
                entity.getPersistentData().m_128359_("OWNER_UUID", "");
            }
        }
    }

    /**
     * Scores the previous decision. NONE earns 0.2 when idle and 0 otherwise; any other action
     * with no skill started earns −0.5. A matching skill earns a bonus when it hit, and a penalty
     * when it missed. A mismatch, such as an owner-forced skill differing from the chosen action,
     * earns 0. For example, RIKA_RUSH with skill 11 where the target lost 10 of 20 max HP gives
     * 3.5 + 0.5 × 15 = 11.
     */
    private float calculateTechniqueReward(E entity, LivingEntity target, int actionIndex, double distance) {
        float reward = 0.0f;
        NeuralRikaTechniqueAction action = NeuralRikaTechniqueAction.fromIndex(actionIndex);

        if (action == NeuralRikaTechniqueAction.NONE) {
            return lastTriggeredSkill == 0.0 ? 0.2f : 0.0f;
        }

        if (lastTriggeredSkill == 0.0) {
            return -0.5f;
        }

        boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
        float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
        // A dead or missing target counts as 0 HP, so a kill counts as the full loss from the
        // stored starting HP.
        float currentHp = target != null && target.m_6084_() ? target.m_21223_() : 0.0f;
        float targetHpLoss = Math.max(0.0f, initialTargetHp - currentHp);
        // Max HP is floored at 1 to avoid dividing by zero. A null target uses 100 instead.
        float targetMaxHp = target != null ? Math.max(1.0f, target.m_21233_()) : 100.0f;
        float damageRatio = targetHpLoss / targetMaxHp;

        if (action == NeuralRikaTechniqueAction.RIKA_RUSH && lastTriggeredSkill == 11.0) {
            // Either a confirmed hit or damage above 1% of max HP counts as success.
            if (hitConfirmed || damageRatio > 0.01f) reward += 3.5f + (damageRatio * 15.0f);
            else reward -= 1.5f;
        } else if (action == NeuralRikaTechniqueAction.PURE_LOVE && lastTriggeredSkill == 12.0) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 6.0f + (damageRatio * 20.0f);
            else reward -= 2.5f;
        } else if (action == NeuralRikaTechniqueAction.RIKA_BLAST && lastTriggeredSkill == 13.0) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 4.5f + (damageRatio * 18.0f);
            else reward -= 1.5f;
        }

        // The hit flag is cleared only on this path. The two early returns above leave it as it
        // was.
        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
        return reward;
    }
}
