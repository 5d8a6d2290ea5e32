/*
 * Runs the combat decision loop of a NeuralSukunaEntity on each tick of this behaviour. It checks
 * and tracks the target, keeps passive effects applied and handles special cases for a JogoEntity
 * target. Once a target is held and no skill is running, it asks a learned policy which technique
 * to start. The state vector from CombatStateObserver goes into a NeuralCombatEngine brain keyed
 * by the entity's brain key and the target's identity. The prediction is filtered by a legality
 * mask and turned into a skill id in persistent data, which the handleActive methods read on later
 * ticks to steer aim, charging and movement. The reward for each pick is computed at the next
 * decision from the hit flag and target health baseline stored when the skill fired.
 */
package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.JogoEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.LogicCooldownCombatProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.TargetIdentityResolver;
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.domain.AIDomainLogicProcedure;
import net.velvaro.ai.domain.LogicConfilmDomainProcedure;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.technique.NeuralSukunaTechniqueAction;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Runs with noTimeout and shouldKeepRunning always true, so once started this behaviour is never
 * stopped by its own timer. The fields below carry learning bookkeeping from one decision tick to
 * the next.
 */
public class AINeuralSukuna<E extends NeuralSukunaEntity> extends ExtendedBehaviour<E> {

    /**
     * Reset whenever a new target is adopted. It is asked for tendencies and a state vector only
     * on ticks where a technique decision is made.
     */
    private final CombatStateObserver stateObserver = new CombatStateObserver();

    /**
     * State vector seen at the last decision. Null means no decision is awaiting a reward, so the
     * first decision after a target change records no experience.
     */
    private float[] previousTechState = null;
    /**
     * Index of the last chosen action from the masked prediction. It is passed back to
     * recordExperience together with the reward at the next decision.
     */
    private int currentTechActionIndex = 0;
    /**
     * Log probability of the last action under the masked distribution, not the engine's raw one.
     */
    private float currentTechLogProb = 0.0f;
    /**
     * Value estimate from the last prediction, handed back unchanged with the experience.
     */
    private float currentTechStateValue = 0.0f;
    /**
     * Skill id actually started at the last decision, or 0 when nothing fired. The reward compares
     * it with the chosen action to see whether the pick became that skill.
     */
    private double lastTriggeredSkill = 0.0;
    /**
     * True when the skill that fired does not correspond to the policy's chosen action. The next
     * decision then records no experience for that step and only clears the hit flag.
     */
    private boolean currentTechOverridden = false;

    public AINeuralSukuna() {
        super();
        // Together with shouldKeepRunning returning true, this keeps the behaviour running
        // indefinitely.
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // No memory requirements; the behaviour runs unconditionally
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true; // Always keep running
    }

    @Override
    protected void tick(E entity) {
        // Returns before touching any state when m_6084_() is false.
        if (!entity.m_6084_())
            return;
        LevelAccessor world = entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();

        // =====================================================
        // 1) TARGET UPDATES
        // =====================================================
        LivingEntity target_entity = BrainUtils.getTargetOfEntity(entity);

        // Drop targets that are no longer valid combat targets
        if (target_entity != null) {
            // An invalid target is removed from both the brain memory and the entity's own target
            // slot. The rest of the tick then runs as if there were no target.
            if (!BaseNeuralEntity.isValidCombatTarget(entity, target_entity)) {
                BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
                entity.m_6710_(null);
                target_entity = null;
            }
        }

        // On a new target, sync the vanilla target and reset observation state
        if (target_entity != null && entity.m_5448_() != target_entity) {
            // Runs only when the brain target differs from m_5448_(), that is, once per target
            // change. Clearing previousTechState and lastTriggeredSkill stops an action taken
            // against the old target from being rewarded with the new target's state.
            entity.m_6710_(target_entity);
            stateObserver.reset(target_entity);
            previousTechState = null;
            lastTriggeredSkill = 0.0;
        }

        // A. Passive buffs
        if (!entity.m_21023_(MobEffects.f_19600_)) {
            // rnd is fixed at 25, so the first effect gets amplifier 25 and SUKUNA_EFFECT gets
            // min(max(25 - 11, 0), 19) = 14.
            double rnd = 25.0;
            if (!entity.m_9236_().m_5776_()) {
                // Both effects last Integer.MAX_VALUE ticks and are reapplied together only when
                // the first one is missing.
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, (int) Math.round(rnd), false, false));
                entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), Integer.MAX_VALUE,
                        (int) Math.round(Math.min(Math.max(rnd - 11, 0), 19)), false, false));
            }
        }
        // Checked separately from the pair above, so this amplifier-3 effect is restored on its
        // own if it alone is removed.
        if (!entity.m_21023_(MobEffects.f_19606_)) {
            if (!entity.m_9236_().m_5776_()) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));
            }
        }

        // B. Against Jogo: set flag2 while he casts skill 415, afterwards keep distance and slow both sides
        if (target_entity instanceof JogoEntity) {
            // This branch only acts once cnt_target exceeds 6. cnt_target is read but never
            // written in this class.
            if (entity.getPersistentData().m_128459_("cnt_target") > 6.0) {
                // While the target's skill is 415, flag2 is set and both 10-tick cooldown effects
                // are refreshed every tick, so they stay in place until the skill ends.
                if (target_entity.getPersistentData().m_128459_("skill") == 415) {
                    if (!entity.getPersistentData().m_128471_("flag2")) {
                        entity.getPersistentData().m_128379_("flag2", true);
                    }
                    if (!entity.m_9236_().m_5776_()) {
                        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 10, 0, false,
                                false));
                        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), 10, 0,
                                false, false));
                    }
                } else {
                    // After skill 415 ends, a still-set flag2 keeps this distance logic active
                    // each tick within 32 blocks. flag2 is cleared only by the idle branch or when
                    // the flag2 Fire Arrow route fires.
                    if (entity.getPersistentData().m_128471_("flag2")) {
                        double distance = HitboxDistanceHelper.execute(entity, target_entity);
                        if (distance < 32) {
                            // PRESS_S is true only for the duration of the WhenBackStepProcedure
                            // call and false again right after, so no press carries into later
                            // ticks.
                            if (distance < 6 && entity.m_20096_()) {
                                entity.m_21195_(MobEffects.f_19597_);
                                entity.getPersistentData().m_128379_("PRESS_S", true);
                                WhenBackStepProcedure.execute(world, entity);
                                entity.getPersistentData().m_128379_("PRESS_S", false);
                            }
                            // The same 10-tick f_19597_ amplifier 9 and combat cooldown are
                            // applied to both sides on every qualifying tick, so they last until
                            // flag2 clears or the distance reaches 32.
                            entity.m_21195_(MobEffects.f_19596_);
                            if (!entity.m_9236_().m_5776_()) {
                                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 9, false, false));
                                entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(),
                                        10, 0, false, false));
                            }
                            target_entity.m_21195_(MobEffects.f_19596_);
                            if (!target_entity.m_9236_().m_5776_()) {
                                target_entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 9, false, false));
                                target_entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(),
                                        10, 0, false, false));
                            }
                            if (target_entity.m_20096_()) {
                                // A missing COOLDOWN_TIME counts as 0 ticks. Example: 150 ticks
                                // left is under 200 and the effect is removed; 250 ticks left is
                                // kept.
                                int coolDur = target_entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                                        ? target_entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                                        .m_19557_()
                                        : 0;
                                if (coolDur < 200) {
                                    target_entity.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
                                }
                            }
                        }
                    }
                }
            }
        }

        // C. Active Handlers
        if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            // Runs on every tick the domain effect is present, independent of which skill handler
            // runs below.
            handleActiveDomain(entity, target_entity);
        }

        // Only ids 105, 106, 107, 111, 112 and 113 have a per-tick handler. A skill of 0 or 120
        // runs none of them.
        double currentSkill = entity.getPersistentData().m_128459_("skill");
        if (currentSkill == 105) {
            handleActiveDismantle(entity, target_entity);
        } else if (currentSkill == 106) {
            handleActiveCleave(entity, target_entity);
        } else if (currentSkill == 107) {
            handleActiveOpen(entity, target_entity);
        } else if (currentSkill == 111) {
            handleActiveCombo1(entity, target_entity);
        } else if (currentSkill == 112) {
            handleActiveCombo2(entity, target_entity);
        } else if (currentSkill == 113) {
            handleActiveCombo3(entity, target_entity);
        }

        // D. Core AI Choice Logic
        if (!(target_entity != null && target_entity.m_6084_() && entity.getPersistentData().m_128459_("cnt_target") > 6.0)) {
            // Idle path for no target, a target failing m_6084_(), or cnt_target of 6 or less.
            // cnt_rest climbs by one per idle tick; reaching 121 resets it to 0 and calls
            // ResetCounterProcedure, so this repeats every 121 idle ticks.
            entity.getPersistentData().m_128379_("flag2", false);
            entity.getPersistentData().m_128347_("cnt_x", 0.0);
            entity.getPersistentData().m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1);
            if (entity.getPersistentData().m_128459_("cnt_rest") > 120.0) {
                entity.getPersistentData().m_128347_("cnt_rest", 0.0);
                ResetCounterProcedure.execute(entity);
            }
        } else {
            // Infinity check, ignored for Gojo in domain burnout and when neutralized
            boolean targetHasInfinity = (target_entity.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())
                    || (target_entity instanceof GojoSatoruEntity || target_entity instanceof NeuralGojoSatoruEntity)
                    && !CombatStateObserver.isTargetInDomainBurnout(target_entity))
                    && !target_entity.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get());
            // cnt_x counts combat ticks and is reset to 0 whenever a skill fires. Since it is
            // incremented before the gate below, the next decision can come no sooner than the
            // 11th tick after that reset.
            entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1);
            entity.getPersistentData().m_128347_("cnt_rest", 0.0);

            // The decision runs only when no skill id is set, so a running technique is never
            // replaced from here.
            if (entity.getPersistentData().m_128459_("cnt_x") > 10.0 && entity.getPersistentData().m_128459_("skill") == 0.0) {
                // Sets RUSH and both flags on every decision tick while the target casts. The
                // speed burst and log happen only when m_46467_() is a multiple of 10. The
                // decision below still runs afterwards.
                boolean targetChantingLethal = LethalSkillDetector.isTargetCastingLethalSkill(target_entity);
                if (targetChantingLethal) {
                    entity.setCurrentCombatAction(NeuralCombatAction.RUSH);
                    entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                    entity.getPersistentData().m_128379_("ForceDomainInterrupt", true);
                    if (!entity.m_9236_().m_5776_() && entity.m_9236_().m_46467_() % 10 == 0) {
                        entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20, 5, false, false));
                        NeuralAILogger.logReaction(entity, "LETHAL_CAST_RUSHDOWN", "Target is chanting a lethal technique! Executing emergency maximum velocity rushdown.");
                    }
                }

                boolean vsMahoraga = (target_entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity || target_entity instanceof NeuralMahoragaEntity);
                double distance = HitboxDistanceHelper.execute(entity, target_entity);

                // Retry the hitbox distance once, then fall back to plain entity distance
                if (distance >= 999) distance = HitboxDistanceHelper.execute(entity, target_entity);
                // A value of 999 or more from HitboxDistanceHelper is treated as a failed
                // measurement.
                if (distance >= 999) distance = entity.m_20270_(target_entity);

                // Both bounds are inclusive, e.g. cnt_target 2400 or 3600 sets flag_domain, 3601
                // does not. This class never clears flag_domain.
                if (vsMahoraga && entity.getPersistentData().m_128459_("cnt_target") >= 2400.0 && entity.getPersistentData().m_128459_("cnt_target") <= 3600.0) {
                    entity.getPersistentData().m_128379_("flag_domain", true);
                }

                // A true result later forces Malevolent Shrine whatever the policy picked. It also
                // skips the AIDomainLogicProcedure check and the combo block.
                boolean domain = LogicConfilmDomainProcedure.execute(world, x, y, z, entity);
                ResetCounterProcedure.execute(entity);

                // Because of operator precedence this reads ((!flag1 && domain active) || flag2)
                // && distance < 48 && the m_5776_() check.
                if ((!entity.getPersistentData().m_128471_("flag1")
                        && entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                        || entity.getPersistentData().m_128471_("flag2"))
                        && distance < 48.0 && !entity.m_9236_().m_5776_()) {
                    // canStart below accepts any distance while this effect is present. That
                    // applies to this 20-tick effect and to the same effect from any other source.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 20, 0, false, false));
                }

                entity.lookAtSecurely(target_entity);

                // LogicStartProcedure is evaluated first, so it runs on every decision tick
                // whatever the distance.
                boolean canStart = LogicStartProcedure.execute(entity)
                        && (distance < 48.0 || entity.m_21023_(MobEffects.f_19612_));
                // Passive combos are possible only when LogicCooldownCombatProcedure returns
                // false.
                boolean canPassive = !LogicCooldownCombatProcedure.execute(entity);

                // An uncontested domain's sure hit lets techniques through Infinity
                boolean inDomainActive = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
                boolean domainClashing = CombatStateObserver.isDomainClashing(entity, target_entity);
                boolean sureHitActive = inDomainActive && !domainClashing;

                // If none of the three routes opens, only TriggerJujutsuAttack is set, and no
                // learning state changes on this tick.
                if (domain || canStart
                        || (canPassive && (!targetHasInfinity || sureHitActive) && LogicStartPassiveProcedure.execute(entity))) {
                    // Tendencies are updated before the state vector is read on the same tick.
                    stateObserver.updateTendencies(entity, target_entity);
                    float[] currentState = stateObserver.observeState(entity, target_entity);
                    // The technique brain is kept apart from other brains by the "_tech" suffix on
                    // the key and by the resolved target identity.
                    NeuralCombatEngine techEngine = BrainProfileManager.getBrain(
                            entity.getBrainKey() + "_tech",
                            TargetIdentityResolver.resolve(target_entity),
                            8);

                    // The reward for the previous decision uses this tick's state as its next
                    // state, and the done flag is always false. When the last skill was an
                    // override, no experience is recorded and only the hit flag is cleared.
                    if (previousTechState != null && !currentTechOverridden) {
                        float reward = calculateTechniqueReward(entity, target_entity, currentTechActionIndex, distance);
                        techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState, false,
                                currentTechLogProb, currentTechStateValue);
                    } else if (previousTechState != null) {
                        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
                    }

                    // The temperature comes from the entity's metacognition and is passed into
                    // predict unchanged.
                    float temp = entity.getMetacognition().getDynamicTemperature();
                    // The mask is built from the same booleans that gate the branches below. The
                    // branches still recheck their own conditions, so a legal pick can still end
                    // with no skill started.
                    NeuralCombatEngine.PredictionResult result = maskPrediction(
                            techEngine.predict(currentState, temp),
                            buildLegalTechniqueMask(entity, target_entity, distance, canStart, canPassive, inDomainActive,
                                    sureHitActive, targetHasInfinity, vsMahoraga));
                    // Saved for the reward and experience at the next decision.
                    currentTechActionIndex = result.action();
                    currentTechLogProb = result.logProb();
                    currentTechStateValue = result.stateValue();
                    previousTechState = currentState;

                    NeuralSukunaTechniqueAction chosenTech = NeuralSukunaTechniqueAction.fromIndex(currentTechActionIndex);
                    // Cleared here and set again only when a skill fires. If nothing fires, the
                    // next reward uses lastTriggeredSkill 0.
                    currentTechOverridden = false;

                    // skillId 0 means nothing chosen yet. Each later block runs only while it is
                    // still 0, so the first match wins in this order: shrine, Fire Arrow, Cleave
                    // or Dismantle, then combos.
                    double skillId = 0.0;
                    double tick = 0.0;
                    boolean isCombo = false;

                    // --- Domain & Amplification ---
                    if (domain || canStart) {
                        // Malevolent Shrine Check
                        if (domain || chosenTech == NeuralSukunaTechniqueAction.MALEVOLENT_SHRINE) {
                            // When domain is true the AIDomainLogicProcedure call is skipped by
                            // short-circuit. When only the policy chose the shrine, it starts only
                            // if that procedure returns false.
                            if (domain || !AIDomainLogicProcedure.execute(world, x, y, z, entity)) {
                                entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
                                entity.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
                                skillId = 120.0;
                                tick = 20.0;
                            }
                        }

                        // Fire Arrow Check
                        if (skillId == 0.0 && canStart && chosenTech == NeuralSukunaTechniqueAction.FIRE_ARROW_OPEN) {
                            // The three routes here match the three Fire Arrow cases in
                            // buildLegalTechniqueMask. In the flag2 route, a missing effect counts
                            // as 0. Example: target cooldown 15 with no UNSTABLE fires; cooldown
                            // 40 does not.
                            if (entity.getPersistentData().m_128471_("flag2")) {
                                int coolDur = target_entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                                        ? target_entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                                        .m_19557_()
                                        : 0;
                                int ustDur = target_entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())
                                        ? target_entity.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get())
                                        .m_19557_()
                                        : 0;
                                if (coolDur <= 20 && ustDur <= 20) {
                                    // Firing through this route clears flag2, ending the post-415
                                    // distance logic in the JogoEntity branch.
                                    entity.getPersistentData().m_128379_("flag2", false);
                                    skillId = 107.0;
                                    tick = 250.0;
                                    entity.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
                                    entity.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
                                }
                            } else {
                                // Domain route. Setting flag1 on firing makes this a single use
                                // per domain. flag1 clears again only when UNSTABLE is present
                                // without the domain, as checked at the end of the decision.
                                if (!entity.getPersistentData().m_128471_("flag1") && inDomainActive
                                        && !entity.getPersistentData().m_128471_("Failed")
                                        && entity.getPersistentData().m_128459_("dust_amount") > 100.0) {
                                    int domainDur = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                                            ? entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                                            .m_19557_()
                                            : 0;
                                    // Example: 1500 domain ticks left does not fire unless the
                                    // target is a Mahoraga type; 1000 ticks left fires.
                                    if (domainDur < 1200 || vsMahoraga) {
                                        entity.getPersistentData().m_128379_("flag1", true);
                                        skillId = 107.0;
                                        tick = 250.0;
                                    }
                                } else {
                                    // Open-field route. It requires at least 8 blocks, more than
                                    // 1200 cnt_target, no Infinity and a target that is not a Gojo
                                    // or Jogo type. Against a Mahoraga type, flag1 must also be
                                    // set.
                                    if (!targetHasInfinity
                                            && !(target_entity instanceof GojoSatoruEntity)
                                            && !(target_entity instanceof NeuralGojoSatoruEntity)
                                            && !(target_entity instanceof JogoEntity)
                                            && entity.getPersistentData().m_128459_("cnt_target") > 1200.0
                                            && (!vsMahoraga || entity.getPersistentData().m_128471_("flag1"))
                                            && distance >= 8) {
                                        skillId = 107.0;
                                        tick = 250.0;
                                    }
                                }
                            }
                        }

                        // Dismantle / Cleave if no Fire Arrow picked
                        if (skillId == 0.0 && canStart && (!targetHasInfinity || sureHitActive)) {
                            // Cleave needs 5 blocks or less and a target that is not a Mahoraga
                            // type. Dismantle has no extra distance limit beyond canStart.
                            if (chosenTech == NeuralSukunaTechniqueAction.CLEAVE) {
                                if (!vsMahoraga && (!targetHasInfinity || sureHitActive) && distance <= 5) {
                                    skillId = 106.0;
                                    tick = 100.0;
                                }
                            } else if (chosenTech == NeuralSukunaTechniqueAction.DISMANTLE) {
                                skillId = 105.0;
                                tick = 50.0;
                            }
                        }
                    }

                    // --- Combos ---
                    if (skillId == 0.0 && !domain && canPassive && (!targetHasInfinity || sureHitActive)
                            && LogicStartPassiveProcedure.execute(entity)) {
                        // DOMAIN_AMPLIFICATION is removed whenever this block is entered, even if
                        // no combo's range check then matches.
                        entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
                        // Each combo has its own range: under 16, under 10 and under 48 blocks.
                        // All three use 50 for tick.
                        if (chosenTech == NeuralSukunaTechniqueAction.COMBO_1 && distance < 16.0) {
                            isCombo = true;
                            skillId = 111.0;
                            tick = 50.0;
                        } else if (chosenTech == NeuralSukunaTechniqueAction.COMBO_2 && distance < 10.0) {
                            isCombo = true;
                            skillId = 112.0;
                            tick = 50.0;
                        } else if (chosenTech == NeuralSukunaTechniqueAction.COMBO_3 && distance < 48.0) {
                            isCombo = true;
                            skillId = 113.0;
                            tick = 50.0;
                        }
                    }

                    if (skillId > 0.0) {
                        // Resetting cnt_x restarts the minimum gap to the next decision. The
                        // target's m_21223_() is stored as the baseline for the damage ratio in
                        // the next reward.
                        entity.getPersistentData().m_128347_("cnt_x", 0.0);
                        entity.getPersistentData().m_128347_("skill", skillId);
                        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
                        entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target_entity.m_21223_());

                        // Cooldown effects are applied server side only
                        if (!entity.m_9236_().m_5776_()) {
                            // tick becomes the cooldown length: 20 for the shrine, 50 for
                            // Dismantle and the combos, 100 for Cleave and 250 for Fire Arrow.
                            // Combos use the combat cooldown and all other skills the regular one.
                            if (isCombo) {
                                entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(),
                                        (int) tick, 0, false, false));
                            } else {
                                entity.m_7292_(
                                        new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) tick, 0, false,
                                                false));
                            }
                            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
                                    Integer.MAX_VALUE, 0, false, false));
                        }

                        lastTriggeredSkill = skillId;
                        // Example: a forced domain starts skill 120 while the policy chose
                        // DISMANTLE or NONE. techniqueForSkill(120) is MALEVOLENT_SHRINE, which
                        // differs from the choice, so the step is marked overridden.
                        currentTechOverridden = techniqueForSkill(skillId) != chosenTech;
                        if (isCombo) {
                            // The combo number is skillId - 110, e.g. 112 logs as combo 2.
                            NeuralAILogger.logCombo(entity, (int) (skillId - 110), "START", 30.0, distance);
                        } else {
                            // Any id not matched earlier gets the DISMANTLE label. In this method
                            // only 105 reaches that label.
                            String skillName = (skillId == 120.0) ? "MALEVOLENT_SHRINE"
                                    : ((skillId == 107.0) ? "FIRE_ARROW_OPEN"
                                    : ((skillId == 106.0) ? "CLEAVE" : "DISMANTLE"));
                            NeuralAILogger.logAttack(entity, skillName, (int) skillId, skillId, distance, (int) tick, false);
                        }
                    } else {
                        // With lastTriggeredSkill 0, the next reward is 0.2 if this pick was NONE
                        // and -0.5 for any other action.
                        entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                        lastTriggeredSkill = 0.0;
                    }
                } else {
                    entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                }

                // Clearing flag1 here re-arms the domain Fire Arrow route for the next domain.
                if (entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())
                        && !entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
                    entity.getPersistentData().m_128379_("flag1", false);
                }
            }
        }
    }

    // =====================================================================
    // REINFORCEMENT LEARNING MODEL STEERING & SCORE CALCULATION
    // =====================================================================
    private static NeuralSukunaTechniqueAction techniqueForSkill(double skillId) {
        // Both 105 and 1005 map to Dismantle, and both 107 and 1007 to Fire Arrow. Any other id
        // yields null, which never equals a chosen action, so it counts as an override.
        return switch ((int) skillId) {
            case 105, 1005 -> NeuralSukunaTechniqueAction.DISMANTLE;
            case 106 -> NeuralSukunaTechniqueAction.CLEAVE;
            case 107, 1007 -> NeuralSukunaTechniqueAction.FIRE_ARROW_OPEN;
            case 111 -> NeuralSukunaTechniqueAction.COMBO_1;
            case 112 -> NeuralSukunaTechniqueAction.COMBO_2;
            case 113 -> NeuralSukunaTechniqueAction.COMBO_3;
            case 120 -> NeuralSukunaTechniqueAction.MALEVOLENT_SHRINE;
            default -> null;
        };
    }

    /**
     * NONE is always legal, so the mask has at least one true entry and maskPrediction always has
     * something to fall back to.
     */
    private boolean[] buildLegalTechniqueMask(E entity, LivingEntity target, double distance, boolean canStart,
            boolean canPassive, boolean inDomainActive, boolean sureHitActive, boolean targetHasInfinity, boolean vsMahoraga) {
        boolean fireArrowLegal = false;
        if (canStart) {
            if (entity.getPersistentData().m_128471_("flag2")) {
                int coolDur = target.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                        ? target.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_()
                        : 0;
                int ustDur = target.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())
                        ? target.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()).m_19557_()
                        : 0;
                // A missing effect counts as 0 ticks, matching the flag2 Fire Arrow route in tick.
                fireArrowLegal = coolDur <= 20 && ustDur <= 20;
            } else if (!entity.getPersistentData().m_128471_("flag1") && inDomainActive
                    && !entity.getPersistentData().m_128471_("Failed")
                    && entity.getPersistentData().m_128459_("dust_amount") > 100.0) {
                int domainDur = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                        ? entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()).m_19557_()
                        : 0;
                fireArrowLegal = domainDur < 1200 || vsMahoraga;
            } else {
                fireArrowLegal = !targetHasInfinity
                        && !(target instanceof GojoSatoruEntity)
                        && !(target instanceof NeuralGojoSatoruEntity)
                        && !(target instanceof JogoEntity)
                        && entity.getPersistentData().m_128459_("cnt_target") > 1200.0
                        && (!vsMahoraga || entity.getPersistentData().m_128471_("flag1"))
                        && distance >= 8.0;
            }
        }

        // Dismantle and Cleave share the strike rule. The combos share the passive rule, and
        // Infinity blocks both unless the sure hit is active.
        boolean strikeLegal = canStart && (!targetHasInfinity || sureHitActive);
        boolean passiveLegal = canPassive && (!targetHasInfinity || sureHitActive);

        // Indexed by getId(), so every action id must lie between 0 and values().length - 1.
        boolean[] legal = new boolean[NeuralSukunaTechniqueAction.values().length];
        legal[NeuralSukunaTechniqueAction.NONE.getId()] = true;
        legal[NeuralSukunaTechniqueAction.DISMANTLE.getId()] = strikeLegal;
        legal[NeuralSukunaTechniqueAction.CLEAVE.getId()] = strikeLegal && !vsMahoraga && distance <= 5.0;
        legal[NeuralSukunaTechniqueAction.FIRE_ARROW_OPEN.getId()] = fireArrowLegal;
        legal[NeuralSukunaTechniqueAction.COMBO_1.getId()] = passiveLegal && distance < 16.0;
        legal[NeuralSukunaTechniqueAction.COMBO_2.getId()] = passiveLegal && distance < 10.0;
        legal[NeuralSukunaTechniqueAction.COMBO_3.getId()] = passiveLegal && distance < 48.0;
        // The shrine is legal only while canStart holds and no domain is active.
        legal[NeuralSukunaTechniqueAction.MALEVOLENT_SHRINE.getId()] = canStart && !inDomainActive
                && !CombatStateObserver.isTargetInDomainBurnout(entity);
        return legal;
    }

    /**
     * Renormalises the engine's probabilities over the legal actions. The engine's own action is
     * kept if legal; otherwise a legal action is sampled from the renormalised distribution.
     * Example: probs [0.1, 0.5, 0.4] with legal [T, F, T] gives legalSum 0.5 and masked [0.2, 0,
     * 0.8]. If action 1 was chosen, a roll of 0.15 picks 0 and a roll of 0.5 picks 2.
     */
    private NeuralCombatEngine.PredictionResult maskPrediction(NeuralCombatEngine.PredictionResult result, boolean[] legal) {
        float[] probs = result.probabilities();
        // A missing or differently sized probability array returns the prediction unmasked,
        // including an illegal action.
        if (probs == null || probs.length != legal.length) {
            return result;
        }

        float legalSum = 0.0f;
        int legalCount = 0;
        for (int i = 0; i < legal.length; i++) {
            if (legal[i]) {
                legalSum += probs[i];
                legalCount++;
            }
        }

        float[] maskedProbs = new float[legal.length];
        for (int i = 0; i < legal.length; i++) {
            if (legal[i]) {
                // If the legal probabilities sum to about zero, the legal actions get a uniform
                // share, e.g. 4 legal actions get 0.25 each. Illegal entries stay 0.
                maskedProbs[i] = legalSum > 1e-7f ? probs[i] / legalSum : 1.0f / legalCount;
            }
        }

        int action = result.action();
        if (action < 0 || action >= legal.length || !legal[action]) {
            double roll = Math.random();
            double cumulative = 0.0;
            // lastLegal catches a roll above the final cumulative sum caused by float rounding, so
            // a legal action is always chosen.
            int lastLegal = 0;
            action = -1;
            for (int i = 0; i < legal.length; i++) {
                if (legal[i]) {
                    lastLegal = i;
                    cumulative += maskedProbs[i];
                    if (roll <= cumulative) {
                        action = i;
                        break;
                    }
                }
            }
            if (action < 0) {
                action = lastLegal;
            }
        }

        // The floor of 1e-7 avoids log(0). Entropy and the state value are passed through from the
        // engine unchanged.
        float logProb = (float) Math.log(Math.max(1e-7f, maskedProbs[action]));
        return new NeuralCombatEngine.PredictionResult(action, logProb, result.stateValue(), maskedProbs, result.entropy());
    }

    /**
     * NONE earns 0.2 when nothing fired and 0 otherwise. Any other action earns -0.5 when nothing
     * fired. Otherwise the matching skill earns a bonus on a confirmed hit or more than 1% damage,
     * and a penalty if neither occurred. Example: Cleave against max health 40, baseline 30 and
     * current 22 gives ratio 0.2 and reward 4.5 + 0.2 * 20 = 8.5.
     */
    private float calculateTechniqueReward(E entity, LivingEntity target, int actionIndex, double distance) {
        float reward = 0.0f;
        NeuralSukunaTechniqueAction action = NeuralSukunaTechniqueAction.fromIndex(actionIndex);

        if (action == NeuralSukunaTechniqueAction.NONE) {
            return lastTriggeredSkill == 0.0 ? 0.2f : 0.0f;
        }
        if (lastTriggeredSkill == 0.0)
            return -0.5f;

        boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
        float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
        // A target that is null or fails m_6084_() counts as 0 health, so the whole baseline
        // counts as lost.
        float currentHp = (target != null && target.m_6084_()) ? target.m_21223_() : 0.0f;
        float targetHpLoss = Math.max(0.0f, initialTargetHp - currentHp);
        // Max health is floored at 1 to avoid dividing by zero. A null target uses 100.
        float targetMaxHp = target != null ? Math.max(1.0f, target.m_21233_()) : 100.0f;
        float damageRatio = targetHpLoss / targetMaxHp;

        // If the action and the skill that fired do not match, no branch applies and the reward
        // stays 0.
        if (action == NeuralSukunaTechniqueAction.DISMANTLE && (lastTriggeredSkill == 105.0 || lastTriggeredSkill == 1005.0)) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 3.5f + damageRatio * 15.0f;
            } else {
                reward -= 1.5f;
            }
        } else if (action == NeuralSukunaTechniqueAction.CLEAVE && lastTriggeredSkill == 106.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 4.5f + damageRatio * 20.0f;
            } else {
                reward -= 2.0f;
            }
        } else if (action == NeuralSukunaTechniqueAction.FIRE_ARROW_OPEN && (lastTriggeredSkill == 107.0 || lastTriggeredSkill == 1007.0)) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 6.0f + damageRatio * 25.0f;
            } else {
                reward -= 3.0f;
            }
        } else if (action == NeuralSukunaTechniqueAction.COMBO_1 && lastTriggeredSkill == 111.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 3.5f + damageRatio * 15.0f;
            } else {
                reward -= 1.5f;
            }
        } else if (action == NeuralSukunaTechniqueAction.COMBO_2 && lastTriggeredSkill == 112.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 3.5f + damageRatio * 15.0f;
            } else {
                reward -= 1.5f;
            }
        } else if (action == NeuralSukunaTechniqueAction.COMBO_3 && lastTriggeredSkill == 113.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 3.5f + damageRatio * 15.0f;
            } else {
                reward -= 1.5f;
            }
        } else if (action == NeuralSukunaTechniqueAction.MALEVOLENT_SHRINE && lastTriggeredSkill == 120.0) {
            // The shrine is rewarded whenever the domain effect is still present at the next
            // decision, even without a hit or damage.
            if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) || hitConfirmed || damageRatio > 0.01f) {
                reward += 5.0f + damageRatio * 15.0f;
            } else {
                reward -= 4.0f;
            }
        }

        // Cleared so a hit confirmed for this skill cannot be credited to the next one.
        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
        return reward;
    }

    // =============== COORDINATED ACTIVE HANDLERS ===============

    private void handleActiveDomain(E entity, LivingEntity target) {
        // Runs every tick while the domain effect is present and logs once every 40 values of
        // m_46467_().
        double dustAmount = entity.getPersistentData().m_128459_("dust_amount");
        double domainRadius = CombatStateObserver.getDomainRadius(entity);
        Vec3 domainCenter = CombatStateObserver.getDomainCenter(entity);

        if (entity.m_9236_().m_46467_() % 40 == 0) {
            NeuralAILogger.logDomain(entity, "ACTIVE_SURE_HIT", dustAmount, domainRadius);
        }

        if (target != null && target.m_6084_()) {
            // Only the horizontal x and z distance to the domain centre is used, so height is
            // ignored.
            double distToCenter = Math.sqrt(
                    Math.pow(target.m_20185_() - domainCenter.f_82479_, 2) + Math.pow(target.m_20189_() - domainCenter.f_82481_, 2));
            // Example: with radius 20, a target 14 to 24 blocks from the centre is aimed at
            // mid-height. If it is also within 20 blocks and no skill is set, an attack is
            // triggered.
            if (distToCenter > domainRadius - 6.0 && distToCenter < domainRadius + 4.0) {
                entity.m_7618_(EntityAnchorArgument.Anchor.EYES,
                        target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.50, 0.0));
                double distToTarget = entity.m_20270_(target);
                if (distToTarget <= 20.0 && entity.getPersistentData().m_128459_("skill") == 0.0) {
                    entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                }
            }
            // Triggers and logs on every tick that dust is at least 80, flag1 is false and no
            // skill is set.
            if (dustAmount >= 80.0 && !entity.getPersistentData().m_128471_("flag1")
                    && entity.getPersistentData().m_128459_("skill") == 0.0) {
                entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                NeuralAILogger.logReaction(entity, "DOMAIN_FUGA_PRIMED", String
                        .format("Malevolent Shrine dust saturated (%.0f/200.0)! Priming thermobaric Fuga explosion.", dustAmount));
            }
        }
    }

    /**
     * Steers the charge and release of skill 105 from the counters cnt1, cnt6 and cnt7, which are
     * read but never written in this class.
     */
    private void handleActiveDismantle(E entity, LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999)
                distance = entity.m_20270_(target);
            // 1. Predictive Look-At
            Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.50, 0.0);
            Vec3 targetVel = target.m_20184_();
            // Aim leads the target by leadFactor * 10 times its velocity. At 10 blocks that is
            // 0.4, leading by 4 times the velocity; from 30 blocks on it caps at 1.2, leading by
            // 12 times.
            double leadFactor = Math.min(1.2, distance * 0.04);
            Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
            entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

            double cnt1 = entity.getPersistentData().m_128459_("cnt1");
            double cnt7 = entity.getPersistentData().m_128459_("cnt7");
            double cnt6 = entity.getPersistentData().m_128459_("cnt6");

            // 2. Hold the charge until a release condition is met
            if (cnt7 == 2.0) {
                if (!entity.getPersistentData().m_128471_("JNC_DismantleReleased")) {
                    // A minimum charge means cnt6 at least 1 or cnt1 at least 8. Approaching and
                    // attacking targets release only after that charge, but a target within 2
                    // blocks releases at once.
                    boolean minChargeReached = (cnt6 >= 1.0 || cnt1 >= 8.0);
                    boolean immediateMeleeDanger = distance <= 2.0;
                    // Approaching means within 4 blocks or a velocity m_82556_() above 0.25.
                    boolean targetApproaching = (distance < 4.0 || targetVel.m_82556_() > 0.25) && minChargeReached;
                    boolean targetAttacking = (target.getPersistentData().m_128459_("Damage") > 0.0
                            || target.getPersistentData().m_128459_("skill") != 0.0) && minChargeReached;
                    boolean maxChants = (cnt6 >= 3.0);

                    boolean shouldRelease = false;
                    // Three or more chants always release, whatever the target is doing.
                    if (maxChants) {
                        shouldRelease = true;
                    } else if (immediateMeleeDanger || targetApproaching || targetAttacking) {
                        shouldRelease = true;
                    }

                    if (shouldRelease) {
                        entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
                        entity.getPersistentData().m_128379_("PRESS_Z", false);
                        entity.getPersistentData().m_128379_("JNC_DismantleReleased", true);
                        NeuralAILogger.logReaction(entity, "DISMANTLE_RELEASE", String.format(
                                "Unleashed charged Dismantle! [Chants: %.0f, Ticks: %.0f, Dist: %.1fm, ImmedMelee: %b, Approaching: %b]",
                                cnt6, cnt1, distance, immediateMeleeDanger, targetApproaching));
                    } else {
                        entity.getPersistentData().m_128379_("JNC_ForcePressZ", true);
                    }
                } else {
                    entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
                    entity.getPersistentData().m_128379_("PRESS_Z", false);
                }
            } else {
                entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
                // Outside the charging phase the release flag is cleared, so the next charge
                // starts unreleased.
                entity.getPersistentData().m_128379_("JNC_DismantleReleased", false);
            }

            // 3. Back step when the target is too close
            if (cnt7 == 1.0 && distance < 4.0 && entity.m_20096_()
                    && entity.getPersistentData().m_128459_("cnt_backstep") <= 0.0) {
                entity.getPersistentData().m_128379_("PRESS_S", true);
                WhenBackStepProcedure.execute(entity.m_9236_(), entity);
                entity.getPersistentData().m_128379_("PRESS_S", false);
                entity.getPersistentData().m_128347_("cnt_backstep", 15.0);
            }
        }
    }

    /**
     * Steers skill 106 from cnt1 and cnt2. In phase 0 the entity faces the target and, while cnt1
     * is 6 to 22 and the distance is between 1.2 and 5.5, its motion gains 0.18 toward the target
     * each tick. In phase 1 it aims at the target's x and z at the lower of the two heights.
     */
    private void handleActiveCleave(E entity, LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999)
                distance = entity.m_20270_(target);
            double cnt2 = entity.getPersistentData().m_128459_("cnt2");
            double cnt1 = entity.getPersistentData().m_128459_("cnt1");

            if (cnt2 == 0.0) {
                entity.lookAtSecurely(target);
                if (cnt1 >= 6.0 && cnt1 <= 22.0 && distance > 1.2 && distance < 5.5) {
                    Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                    entity.m_20256_(entity.m_20184_().m_82549_(toTarget.m_82490_(0.18)));
                }
            } else if (cnt2 == 1.0) {
                Vec3 groundTarget = new Vec3(target.m_20185_(), Math.min(entity.m_20186_(), target.m_20186_()),
                        target.m_20189_());
                entity.m_7618_(EntityAnchorArgument.Anchor.EYES, groundTarget);
            }
        }
    }

    /**
     * Steers the charge and early release of skill 107. The aim lead is min(1.5, 0.05 * distance)
     * times 10 velocities; at 20 blocks that leads by 10 times the velocity.
     */
    private void handleActiveOpen(E entity, LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999)
                distance = entity.m_20270_(target);
            // 1. Projectile lead offset
            Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.50, 0.0);
            Vec3 targetVel = target.m_20184_();
            double leadFactor = Math.min(1.5, distance * 0.05);
            Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
            entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

            double cnt1 = entity.getPersistentData().m_128459_("cnt1");
            double cnt6 = entity.getPersistentData().m_128459_("cnt6");
            boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
            boolean inDomain = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
            double dustAmount = entity.getPersistentData().m_128459_("dust_amount");

            // cnt1 == 1 marks the start of a new charge, so the release flag is cleared there.
            if (cnt1 == 1.0) {
                entity.getPersistentData().m_128379_("JNC_FugaReleased", false);
                NeuralAILogger.logFireArrow(entity, "IGNITION_START", cnt6, 46.0, distance);
            }

            // Early release is possible only while cnt1 is 15 to 31 and PRESS_Z is still set. Once
            // released, PRESS_Z is kept off for the rest of the window.
            if (cnt1 >= 15.0 && cnt1 <= 31.0) {
                if (!entity.getPersistentData().m_128471_("JNC_FugaReleased") && pressingZ) {
                    boolean targetApproaching = distance < 6.0 || targetVel.m_82556_() > 0.20;
                    boolean targetAttacking = target.getPersistentData().m_128459_("Damage") > 0.0
                            || target.getPersistentData().m_128459_("skill") != 0.0
                            || target.f_20911_;
                    boolean domainThermobaricReady = inDomain && dustAmount > 80.0;

                    // Release when the target is within 6 blocks or moving faster than 0.20, is
                    // attacking, has a set f_20911_, cnt6 reaches 5, or the domain holds more than
                    // 80 dust.
                    if (targetApproaching || targetAttacking || cnt6 >= 5.0 || domainThermobaricReady) {
                        entity.getPersistentData().m_128379_("PRESS_Z", false);
                        entity.getPersistentData().m_128379_("JNC_FugaReleased", true);
                        NeuralAILogger.logReaction(entity, "FUGA_EARLY_RELEASE", String.format(
                                "Discharged Divine Flame Arrow! [Charge: %.1f/5.0, Dist: %.1fm, Approaching: %b, Thermobaric: %b]",
                                cnt6, distance, targetApproaching, domainThermobaricReady));
                    }
                } else if (entity.getPersistentData().m_128471_("JNC_FugaReleased")) {
                    entity.getPersistentData().m_128379_("PRESS_Z", false);
                }
            } else if (cnt1 > 31.0 || cnt1 == 0.0) {
                entity.getPersistentData().m_128379_("JNC_FugaReleased", false);
            }
        }
    }

    /**
     * Steers skill 111 from cnt1. Before 12 the entity faces the target. From 12 to 14 it aims at
     * the target's centre plus 3 times its velocity. At exactly 15 it faces the target and logs
     * the finisher.
     */
    private void handleActiveCombo1(E entity, LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999)
                distance = entity.m_20270_(target);
            double cnt1 = entity.getPersistentData().m_128459_("cnt1");

            if (cnt1 < 12.0) {
                entity.lookAtSecurely(target);
            } else if (cnt1 >= 12.0 && cnt1 < 15.0) {
                Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.50, 0.0);
                Vec3 targetVel = target.m_20184_();
                Vec3 leadTarget = targetCenter.m_82549_(targetVel.m_82490_(3.0));
                entity.m_7618_(EntityAnchorArgument.Anchor.EYES, leadTarget);

                // When the target's m_20096_() is false and it is more than 1 block higher,
                // vertical motion is raised to at least 0.35 and horizontal motion is kept.
                if (!target.m_20096_() && target.m_20186_() - entity.m_20186_() > 1.0) {
                    Vec3 curMotion = entity.m_20184_();
                    entity.m_20334_(curMotion.f_82479_, Math.max(curMotion.f_82480_, 0.35), curMotion.f_82481_);
                }
            } else if (cnt1 == 15.0) {
                entity.lookAtSecurely(target);
                NeuralAILogger.logCombo(entity, 1, "FINISHER_SLASH", 30.0, distance);
            }
        }
    }

    /**
     * Steers skill 112 from cnt5. The entity faces the target every tick. While cnt5 is 8 to 12
     * and the distance is between 0.8 and 4.5, its motion gains 0.12 toward the target. The burst
     * is logged only at cnt5 == 8.
     */
    private void handleActiveCombo2(E entity, LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999)
                distance = entity.m_20270_(target);
            double cnt5 = entity.getPersistentData().m_128459_("cnt5");

            entity.lookAtSecurely(target);

            if (cnt5 >= 8.0 && cnt5 <= 12.0) {
                if (distance > 0.8 && distance < 4.5) {
                    Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                    entity.m_20256_(entity.m_20184_().m_82549_(toTarget.m_82490_(0.12)));
                }
                if (cnt5 == 8.0) {
                    NeuralAILogger.logCombo(entity, 2, "GIANT_SLASH_BURST", 30.0, distance);
                }
            }
        }
    }

    /**
     * Steers skill 113 by facing the target every tick. It logs only at cnt5 values 1 and 6.
     */
    private void handleActiveCombo3(E entity, LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999)
                distance = entity.m_20270_(target);
            double cnt5 = entity.getPersistentData().m_128459_("cnt5");

            entity.lookAtSecurely(target);

            if (cnt5 == 1.0) {
                NeuralAILogger.logCombo(entity, 3, "BACK_LEAP_START", 0.0, distance);
            } else if (cnt5 == 6.0) {
                NeuralAILogger.logCombo(entity, 3, "SPREAD_FAN_SLASHES", 30.0, distance);
            }
        }
    }
}
