/*
 * Runs one SmartBrainLib combat tick for a NeuralSukunaFushiguroEntity. It checks and syncs the
 * brain's target, keeps standing effects applied, and steers any technique already in progress
 * through the persistent-data "skill" value. When no technique is running, it decides whether to
 * start a new one. The choice comes from a NeuralCombatEngine policy whose prediction is masked
 * down to the moves legal this tick, and the previous choice is scored and recorded as experience
 * just before each new prediction. State shared between ticks is split between this behaviour's
 * fields (pending observation, chosen index, log probability, state value, last started skill) and
 * the entity's persistent-data counters and flags, which the handleActive methods read while a
 * skill plays out.
 */
package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.JogoEntity;
import net.mcreator.jujutsucraft.entity.PurpleEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.ReturnShadowProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.domain.AIDomainLogicProcedure;
import net.velvaro.ai.domain.LogicConfilmDomainProcedure;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.technique.NeuralSukunaTechniqueAction;
import net.velvaro.entity.mob.NeuralAgitoEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

/**
 * Generic over E so the same behaviour can be attached to any NeuralSukunaFushiguroEntity subtype;
 * the instance keeps per-opponent learning state in its fields, so one instance should serve one
 * entity.
 */
public class AINeuralSukunaFushiguro<E extends NeuralSukunaFushiguroEntity> extends ExtendedBehaviour<E> {
    /**
     * Observer that turns the fight into the state vector fed to the technique policy; it is reset
     * whenever the brain switches to a new target so tendencies from the old opponent do not leak.
     */
    private final CombatStateObserver stateObserver = new CombatStateObserver();

    /**
     * Observation captured at the last technique decision; non-null means a transition is still
     * waiting to be scored, and null means the next decision starts a fresh one.
     */
    private float[] previousTechState = null;
    /**
     * Action index, log probability and state value from the last masked prediction, kept so they
     * can be passed back to recordExperience when that decision is scored.
     */
    private int currentTechActionIndex = 0;
    private float currentTechLogProb = 0f;
    private float currentTechStateValue = 0f;
    /**
     * Skill id actually started by the last decision, or 0 when nothing fired;
     * calculateTechniqueReward compares it against the chosen action to tell a move that fired
     * from one that was only selected.
     */
    private double lastTriggeredSkill = 0;
    /**
     * True when the started skill does not map back to the policy's choice, such as a forced
     * domain or the automatic World Slash; those transitions are dropped instead of being credited
     * to the policy.
     */
    private boolean currentTechOverridden = false;

    public AINeuralSukunaFushiguro() {
        // With no timeout and shouldKeepRunning always true, the behaviour stays active once
        // started, so tick is where all of its work happens.
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // No memory requirements, so the behaviour can start without any brain memory present; the
        // target is read straight from BrainUtils each tick and may be null.
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true;
    }

    @Override
    protected void tick(E entity) {
        // Nothing runs for the entity while m_6084_ is false, not even the out-of-combat counters
        // below.
        if (!entity.m_6084_()) return;
        net.minecraft.world.level.LevelAccessor world = entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();

        // The brain memory is the source of the target; the entity's own target field is brought
        // in line with it below.
        net.minecraft.world.entity.LivingEntity target = net.tslat.smartbrainlib.util.BrainUtils.getTargetOfEntity(entity);

        // A target that fails the shared validity check is cleared from both the brain memory
        // (f_26372_) and the entity via m_6710_, so later steps in this tick see no target.
        if (target != null && !net.velvaro.entity.mob.BaseNeuralEntity.isValidCombatTarget(entity, target)) {
            net.tslat.smartbrainlib.util.BrainUtils.clearMemory(entity, net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26372_);
            entity.m_6710_(null);
            target = null;
        }

        // On a target change the observer, the pending observation and lastTriggeredSkill are all
        // reset. The pending transition is discarded rather than scored, so a reward earned
        // against one opponent is never recorded against the next.
        if (target != null && entity.m_5448_() != target) {
            entity.m_6710_(target);
            stateObserver.reset(target);
            this.previousTechState = null;
            this.lastTriggeredSkill = 0;
        }

        // Runs before the out-of-combat exit so the one-time Ten Shadows setup and the permanent
        // effects are in place even when the entity is idle.
        setupStatsAndTenShadows(entity);

        // Domain upkeep runs whenever the effect is present, independent of whether a new decision
        // is allowed this tick.
        if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            handleActiveDomain(entity, target);
        }

        // --- 1. CHANNELING STATES: steer techniques that are already being channelled ---
        double currentSkill = entity.getPersistentData().m_128459_("skill");
        // Channelled skills are steered before the out-of-combat exit so a running technique keeps
        // being aimed; 105/1005 share the Dismantle handler and 107/1007 share the Open handler,
        // matching techniqueForSkill. Each handler does nothing without a live target.
        if (currentSkill == 105 || currentSkill == 1005) {
            handleActiveDismantle(entity, target);
        } else if (currentSkill == 106) {
            handleActiveCleave(entity, target);
        } else if (currentSkill == 107 || currentSkill == 1007) {
            handleActiveOpen(entity, target);
        } else if (currentSkill == 111) {
            handleActiveCombo1(entity, target);
        } else if (currentSkill == 112) {
            handleActiveCombo2(entity, target);
        } else if (currentSkill == 113) {
            handleActiveCombo3(entity, target);
        }

        // The fight counts as inactive with no target, a target whose m_6084_ is false, or a
        // cnt_target of 6 or less.
        if (target == null || !target.m_6084_() || entity.getPersistentData().m_128459_("cnt_target") <= 6) {
            // Out of combat: after resting long enough, recall shadows and reset counters
            entity.getPersistentData().m_128379_("flag2", false);
            entity.getPersistentData().m_128347_("cnt_x", 0);
            // cnt_rest counts consecutive inactive ticks; on the 121st it wraps to 0, shadows are
            // recalled with "skill" held at 1 for the duration of the call, "skill" goes back to
            // 0, and the shared counters are reset.
            entity.getPersistentData().m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1);
            if (entity.getPersistentData().m_128459_("cnt_rest") > 120) {
                entity.getPersistentData().m_128347_("cnt_rest", 0);
                entity.getPersistentData().m_128347_("skill", 1);
                ReturnShadowProcedure.execute(world, x, y, z, entity);
                entity.getPersistentData().m_128347_("skill", 0);
                ResetCounterProcedure.execute(entity);
            }
            // No technique decision is ever made while out of combat.
            return;
        }

        // Runs before isPerfectMode is read below, so a transformation triggered this tick already
        // changes which techniques and checks apply.
        checkPerfectModeReincarnation(world, x, y, z, entity, target);

        // A lethal cast forces RUSH and sets the attack and domain-interrupt flags, but does not
        // end the tick; the normal technique decision still runs after it.
        boolean targetChantingLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
        if (targetChantingLethal) {
            entity.setCurrentCombatAction(NeuralCombatAction.RUSH);
            entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
            entity.getPersistentData().m_128379_("ForceDomainInterrupt", true);
            // Throttled to one game tick in ten and applied only where m_5776_ is false, so the
            // 20-tick effect at amplifier 5 is refreshed and logged at most twice a second.
            if (!entity.m_9236_().m_5776_() && entity.m_9236_().m_46467_() % 10 == 0) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20, 5, false, false));
                NeuralAILogger.logReaction(entity, "LETHAL_CAST_RUSHDOWN", "Target is chanting a lethal technique! Executing emergency maximum velocity rushdown.");
            }
        }

        // Copy of the head item; it is re-read after the helmet may be equipped so the skill205
        // tag lookup sees the new item.
        ItemStack item_head = entity.m_6844_(EquipmentSlot.HEAD).m_41777_();
        boolean isPerfectMode = entity.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode);
        boolean hasWorldCut = entity.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_world_cut);
        // World Cutting Slash is unlocked either by its own data flag or by perfect mode.
        boolean canUseWorld = hasWorldCut || isPerfectMode;

        // By operator precedence this reads as (INFINITY_EFFECT, or a Gojo type not in domain
        // burnout) and no NEUTRALIZATION. For example, a Gojo target in burnout without the effect
        // counts as unprotected, while any target with NEUTRALIZATION always does.
        boolean targetHasInfinity = (target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get()) || (target instanceof net.mcreator.jujutsucraft.entity.GojoSatoruEntity || target instanceof NeuralGojoSatoruEntity) && !CombatStateObserver.isTargetInDomainBurnout(target))
                && !target.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get());

        // A value of -1 in TenShadowsTechnique14 marks the summoned state; setupStatsAndTenShadows
        // starts it at 1, which instead counts as available.
        boolean mahoragaExist = entity.getPersistentData().m_128459_("TenShadowsTechnique14") == -1;
        boolean vsMahoraga = target instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity || target instanceof NeuralMahoragaEntity;
        
        // cnt_x counts combat ticks, including ticks while a skill runs, and cnt_rest restarts
        // because the fight is active.
        entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1);
        entity.getPersistentData().m_128347_("cnt_rest", 0);

        // A triggered skill resets cnt_x to 0, so a new decision needs both "skill" back at 0 and
        // at least 11 ticks since the last trigger; a value of 999 or more from a distance helper
        // is treated as a failed lookup.
        if (entity.getPersistentData().m_128459_("cnt_x") <= 10 || entity.getPersistentData().m_128459_("skill") != 0) {
            return; 
        }

        // Distance falls back in order: hitbox distance, then GetDistanceProcedure, then m_20270_,
        // each used only when the previous one returned 999 or more.
        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999.0) distance = net.mcreator.jujutsucraft.procedures.GetDistanceProcedure.execute(entity);
        if (distance >= 999.0) distance = entity.m_20270_(target);

        // Against either Mahoraga type, flag_domain is set for every tick in which cnt_target lies
        // between 2400 and 3600 inclusive.
        if (vsMahoraga && entity.getPersistentData().m_128459_("cnt_target") >= 2400 && entity.getPersistentData().m_128459_("cnt_target") <= 3600) {
            entity.getPersistentData().m_128379_("flag_domain", true);
        }

        // A domain is only considered while no Mahoraga of this entity's Ten Shadows is summoned.
        boolean domain = LogicConfilmDomainProcedure.execute(world, x, y, z, entity) && !mahoragaExist;

        net.mcreator.jujutsucraft.procedures.ResetCounterProcedure.execute(entity);
        // Equips the wheel helmet once cnt_target passes 200 outside perfect mode while Mahoraga
        // is still available (TenShadowsTechnique14 at 1 or more), and skips the swap if it is
        // already worn.
        if (!isPerfectMode && entity.getPersistentData().m_128459_("cnt_target") > 200 && entity.getPersistentData().m_128459_("TenShadowsTechnique14") >= 1
                && item_head.m_41720_() != JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()) {
            entity.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()));
            item_head = entity.m_6844_(EquipmentSlot.HEAD).m_41777_();
        }

        // By precedence: ((no flag1 and an active domain) or flag2) and within 48 blocks, applied
        // only where m_5776_ is false. The 20-tick f_19612_ effect it applies also lets canStart
        // pass below even beyond 48 blocks while it lasts.
        if (((!entity.getPersistentData().m_128471_("flag1") && entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) || entity.getPersistentData().m_128471_("flag2"))
                && distance < 48 && !entity.m_9236_().m_5776_())) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 20, 0, false, false));
        }

        // Outside perfect mode, flag_mahoraga starts true only while Mahoraga is available, then
        // narrows to low health or adaptation. For example, 55 of 100 health is below the 60
        // threshold, so the flag stays true.
        if (!isPerfectMode) {
            entity.getPersistentData().m_128379_("flag_mahoraga", entity.getPersistentData().m_128459_("TenShadowsTechnique14") > 0.0);
            if (entity.getPersistentData().m_128471_("flag_mahoraga")) {
                // Adaptation is read from the skill205 value in the head item's tag and counts
                // only at 100 or more against an Infinity target.
                double skill205 = item_head.m_41784_().m_128459_("skill205");
                boolean adaptedToInfinity = skill205 >= 100 && targetHasInfinity;
                boolean lowHealth = entity.m_21223_() < entity.m_21233_() * 0.6f;
                entity.getPersistentData().m_128379_("flag_mahoraga", lowHealth || adaptedToInfinity);

                if (entity.m_21223_() > entity.m_21233_() * 0.6f && !adaptedToInfinity && (target instanceof net.mcreator.jujutsucraft.entity.GojoSatoruEntity || target instanceof NeuralGojoSatoruEntity)) {
                    int brainDamage = entity.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()) ? entity.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()).m_19564_() : 0;
                    if (brainDamage < 1) entity.getPersistentData().m_128379_("flag_mahoraga", false);
                }
            }
        } else {
            // Perfect mode never summons Mahoraga through this flag.
            entity.getPersistentData().m_128379_("flag_mahoraga", false);
        }

        // By precedence: outside perfect mode, ((flag_mahoraga, or a 20% roll when the target
        // lacks Infinity) with no domain effect, no domain decision and Mahoraga available), or
        // flag_agito with TenShadowsTechnique13 at 0 or more. The roll is redrawn on every
        // decision tick.
        boolean flagMegumiTechnique = false;
        if (!isPerfectMode && (((entity.getPersistentData().m_128471_("flag_mahoraga") || (Math.random() < 0.2 && !targetHasInfinity))
                && !entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) && !domain && entity.getPersistentData().m_128459_("TenShadowsTechnique14") >= 1)
                || entity.getPersistentData().m_128471_("flag_agito") && entity.getPersistentData().m_128459_("TenShadowsTechnique13") >= 0)) {
            flagMegumiTechnique = true;
        }

        entity.lookAtSecurely(target);

        world.m_6443_(NeuralMahoragaEntity.class, entity.m_20191_().m_82400_(32.0), e -> e.m_6084_() && entity.m_20149_().equals(e.getPersistentData().m_128461_("OWNER_UUID")));
        
        // Agitos within 32 blocks count only if their OWNER_UUID string equals this entity's
        // m_20149_ value.
        List<NeuralAgitoEntity> nearbyAgitos = world.m_6443_(NeuralAgitoEntity.class, entity.m_20191_().m_82400_(32.0), e -> e.m_6084_() && entity.m_20149_().equals(e.getPersistentData().m_128461_("OWNER_UUID")));

        // Below 75% health while the first owned Agito is more than 4.5 away, the entity backsteps
        // from a target closer than 5. PRESS_S is raised only for the call, and cnt_backstep is
        // set to 20 so this path waits until it drops to 0 or below.
        if (!nearbyAgitos.isEmpty() && entity.m_21223_() < entity.m_21233_() * 0.75f && entity.m_20270_(nearbyAgitos.get(0)) > 4.5) {
             entity.lookAtSecurely(target);
             if (distance < 5 && entity.m_20096_() && entity.getPersistentData().m_128459_("cnt_backstep") <= 0) {
                 entity.getPersistentData().m_128379_("PRESS_S", true);
                 net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure.execute(world, entity);
                 entity.getPersistentData().m_128379_("PRESS_S", false);
                 entity.getPersistentData().m_128347_("cnt_backstep", 20);
            }
        }

        // --- 2. REINFORCEMENT LEARNING TECHNIQUE SELECTION GATE ---
        boolean canStart = net.mcreator.jujutsucraft.procedures.LogicStartProcedure.execute(entity)
                && (distance < 48 || entity.m_21023_(MobEffects.f_19612_) || flagMegumiTechnique);
        // canPassive is the inverse of the combat cooldown check, and combos are gated on it.
        boolean canPassive = !net.mcreator.jujutsucraft.procedures.LogicCooldownCombatProcedure.execute(entity);
        boolean inDomainActive = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        boolean domainClashing = CombatStateObserver.isDomainClashing(entity, target);
        // Sure-hit is treated as active only inside this entity's domain when no clash is
        // detected; it is what lets strikes ignore Infinity.
        boolean sureHitActive = inDomainActive && !domainClashing;
        boolean tacticalSummonStarted = false;

        // Tactical summons are only tried when no Ten Shadows path, perfect mode or domain is in
        // play and a technique could start.
        if (!flagMegumiTechnique && !isPerfectMode && !domain && !inDomainActive && canStart) {
            tacticalSummonStarted = AINeuralSukunaTenShadows.tryTacticalSummon(world, x, y, z, entity, target);
        }

        // The Ten Shadows path bypasses the policy entirely and clears lastTriggeredSkill; the
        // pending observation stays set, so the next scoring treats this tick as if nothing fired.
        if (flagMegumiTechnique) {
            AINeuralSukunaTenShadows.execute(world, x, y, z, entity);
            this.lastTriggeredSkill = 0;
        } else if (tacticalSummonStarted) {
            // A started summon closes the pending transition now, so the next decision begins
            // without one.
            flushPendingTechniqueTransition(entity, target, distance);
        } else if (domain || canStart || ((canPassive && (!targetHasInfinity || sureHitActive)) && net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure.execute(entity))) {
            stateObserver.updateTendencies(entity, target);
            float[] currentState = stateObserver.observeState(entity, target);
            // The "_tech" suffix keeps this technique policy apart from any other brain stored
            // under the entity's key. maskPrediction only masks when the returned probabilities
            // have one entry per NeuralSukunaTechniqueAction value.
            String uuidTech = entity.getBrainKey() + "_tech";
            NeuralCombatEngine techEngine = net.velvaro.ai.BrainProfileManager.getBrain(uuidTech, net.velvaro.ai.TargetIdentityResolver.resolve(target), 8);

            // The last decision is scored against the freshly observed state before the new
            // prediction; an overridden decision is not recorded, and only its hit flag is
            // cleared.
            if (previousTechState != null && !currentTechOverridden) {
                float reward = calculateTechniqueReward(entity, target, currentTechActionIndex, distance);
                techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState, false, currentTechLogProb, currentTechStateValue);
            } else if (previousTechState != null) {
                entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
            }

            // Sampling temperature comes from the entity's metacognition, so exploration varies
            // with its state rather than being fixed.
            float temp = entity.getMetacognition().getDynamicTemperature();
            NeuralCombatEngine.PredictionResult result = techEngine.predict(currentState, temp);
            boolean[] legalActions = buildLegalTechniqueMask(entity, target, distance, canStart, canPassive,
                    inDomainActive, sureHitActive, targetHasInfinity, canUseWorld, mahoragaExist, vsMahoraga);
            // Masking can replace the engine's chosen action, and it always recomputes the log
            // probability that will later be stored with the experience.
            result = maskPrediction(result, legalActions);

            this.currentTechActionIndex = result.action();
            this.currentTechLogProb = result.logProb();
            this.currentTechStateValue = result.stateValue();
            // The current observation becomes the pending one that the next decision will score.
            this.previousTechState = currentState;
            
            NeuralSukunaTechniqueAction chosenTech = NeuralSukunaTechniqueAction.fromIndex(currentTechActionIndex);
            // Cleared here and set again only when a skill actually triggers, so a tick where
            // nothing fires leaves it false.
            this.currentTechOverridden = false;

            // --- 3. TECHNIQUE EXECUTION EVALUATION ---
            double skillId = 0;
            // tick is the cooldown duration applied when the skill triggers; isCombo selects the
            // combat cooldown effect instead of the general one.
            double tick = 0;
            boolean isCombo = false;

            if (domain || canStart) {
                // Malevolent Shrine (Domain Expansion Open)
                if ((domain || chosenTech == NeuralSukunaTechniqueAction.MALEVOLENT_SHRINE) && (domain || !mahoragaExist && !AIDomainLogicProcedure.execute(world, x, y, z, entity))) {
                    // Amplification and instability are stripped first. Shadows are recalled with
                    // "skill" set to 1 only without brain damage, and "skill" is overwritten with
                    // 120 when the trigger step runs.
                    entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
                    entity.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
                    if (!entity.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())) {
                        entity.getPersistentData().m_128347_("skill", 1);
                        net.mcreator.jujutsucraft.procedures.ReturnShadowProcedure.execute(world, x, y, z, entity);
                    }
                    skillId = 120;
                    tick = 20;
                }

                // Divine Flame Arrow (Fuga)
                if (skillId == 0 && canStart && chosenTech == NeuralSukunaTechniqueAction.FIRE_ARROW_OPEN) {
                    // The flag2 case fires only when the target's cooldown and instability each
                    // have 20 ticks or fewer left (0 when absent); it also clears this entity's
                    // own cooldown and instability.
                    if (entity.getPersistentData().m_128471_("flag2")) {
                        if ((target.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()) ? target.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_() : 0) <= 20
                                && (target.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()) ? target.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()).m_19557_() : 0) <= 20) {
                            entity.getPersistentData().m_128379_("flag2", false);
                            skillId = 107;
                            tick = 250;
                            entity.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
                            entity.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
                        }
                    } else if (!entity.getPersistentData().m_128471_("flag1")
                            && !(target instanceof net.mcreator.jujutsucraft.entity.GojoSatoruEntity) && !(target instanceof NeuralGojoSatoruEntity)
                            && inDomainActive
                            && !entity.getPersistentData().m_128471_("Failed")
                            && entity.getPersistentData().m_128459_("dust_amount") > 100) {
                        int domainDur = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) ? entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()).m_19557_() : 0;
                        if (domainDur < 1200 || vsMahoraga) {
                            entity.getPersistentData().m_128379_("flag1", true);
                            skillId = 107;
                            tick = 250;
                        }
                    } else if (!targetHasInfinity && !(target instanceof net.mcreator.jujutsucraft.entity.GojoSatoruEntity) && !(target instanceof NeuralGojoSatoruEntity) && !(target instanceof JogoEntity ) && entity.getPersistentData().m_128459_("cnt_target") > 1200 && (!vsMahoraga || entity.getPersistentData().m_128471_("flag1")) && distance >= 8.0) {
                         skillId = 107;
                         tick = 250;
                    }
                }

                // Execute Cleave and Dismantle slashes
                if (skillId == 0 && canStart && (!targetHasInfinity || canUseWorld || sureHitActive)) {
                    if (chosenTech == NeuralSukunaTechniqueAction.CLEAVE) {
                        // Cleave needs a target within 5 blocks and is never used against
                        // Mahoraga.
                        if (!vsMahoraga && (!targetHasInfinity || sureHitActive) && distance <= 5.0) {
                            skillId = 106;
                            tick = 100;
                        }
                    } else if (chosenTech == NeuralSukunaTechniqueAction.DISMANTLE) {
                        if (!targetHasInfinity || sureHitActive || canUseWorld) {
                            skillId = 105;
                            tick = 50;
                        }
                    }
                    
                    // Automatic World Slash choice when possible and target is behind Infinity
                    if (skillId == 0 && canUseWorld && targetHasInfinity && !sureHitActive) {
                        skillId = 105;
                        tick = 50;
                    }
                }
            }

            // Passive Technique Combos
            if (skillId == 0 && !domain && canPassive && (!targetHasInfinity || sureHitActive) && net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure.execute(entity)) {
                entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
                if (chosenTech == NeuralSukunaTechniqueAction.COMBO_1 && distance < 16) {
                    isCombo = true;
                    skillId = 111;
                    tick = 50;
                } else if (chosenTech == NeuralSukunaTechniqueAction.COMBO_2 && distance < 10) {
                    isCombo = true;
                    skillId = 112;
                    tick = 50;
                } else if (chosenTech == NeuralSukunaTechniqueAction.COMBO_3 && distance < 48) {
                    isCombo = true;
                    skillId = 113;
                    tick = 50;
                }
            }

            // Trigger Techniques logic
            if (skillId > 0) {
                // Zeroing cnt_x starts the minimum gap before the next decision.
                entity.getPersistentData().m_128347_("cnt_x", 0);
                // With Mahoraga summoned, the fire arrow is stored as 1007 with a 100-tick
                // cooldown instead of 250. skillId stays 107, so reward matching and logging are
                // unchanged.
                if (mahoragaExist && skillId == 107) {
                    tick = 100;
                    entity.getPersistentData().m_128347_("skill", 1007);
                } else {
                    entity.getPersistentData().m_128347_("skill", skillId);
                }
                
                // The hit flag and the target's health at trigger time form the baseline that
                // calculateTechniqueReward measures damage against.
                entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
                entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target.m_21223_());

                if (skillId == 105) {
                    // Dismantle counters are cleared so handleActiveDismantle starts a fresh
                    // charge. With World Slash, cnt7 at 2 and the held Z flags make it charge
                    // until five chants.
                    entity.getPersistentData().m_128347_("cnt1", 0);
                    entity.getPersistentData().m_128347_("cnt5", 0);
                    entity.getPersistentData().m_128347_("cnt6", 0);
                    entity.getPersistentData().m_128379_("flag_dismantle", false);
                    entity.getPersistentData().m_128379_("JNC_DismantleReleased", false);
                    
                    if (canUseWorld) {
                        entity.getPersistentData().m_128347_("cnt7", 2);
                        entity.getPersistentData().m_128379_("JNC_ForcePressZ", true);
                        entity.getPersistentData().m_128379_("PRESS_Z", true);
                    }
                }

                // Combos get the combat cooldown and everything else the general cooldown, each
                // lasting tick; CURSED_TECHNIQUE is applied with Integer.MAX_VALUE duration. All
                // of this happens only where m_5776_ is false.
                if (!entity.m_9236_().m_5776_()) {
                    if (isCombo) {
                        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), (int) tick, 0, false, false));
                    } else {
                        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) tick, 0, false, false));
                    }
                    entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
                }

                this.lastTriggeredSkill = skillId;
                // For example, if the policy chose NONE and the World Slash fallback fired 105,
                // this compares DISMANTLE with NONE and marks the decision overridden.
                this.currentTechOverridden = techniqueForSkill(skillId) != chosenTech;
                
                if (isCombo) {
                    // Combo skills 111 to 113 are logged as combos 1 to 3 by subtracting 110.
                    NeuralAILogger.logCombo(entity, (int)(skillId - 110), "START", 30.0, distance);
                } else {
                    // Skill 105 is labelled as World Cutting Slash only when World Slash is
                    // unlocked and the target has Infinity.
                    String skillName = skillId == 120 ? "MALEVOLENT_SHRINE" : (skillId == 107 ? "FIRE_ARROW_OPEN" : (skillId == 106 ? "CLEAVE" : (canUseWorld && targetHasInfinity ? "WORLD_CUTTING_SLASH" : "DISMANTLE")));
                    NeuralAILogger.logAttack(entity, skillName, (int) skillId, skillId, distance, (int) tick, false);
                }
            } else {
                entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                this.lastTriggeredSkill = 0;
            }
        } else {
            entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        }

        // Instability outside a domain clears flag1, which re-arms the in-domain fire arrow for
        // the next domain.
        if (entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()) && !entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            entity.getPersistentData().m_128379_("flag1", false);
        }
    }

    /**
     * Scores the pending decision against the current state and records it unless it was
     * overridden; either way the pending observation is cleared. Nothing happens without a pending
     * observation or a target.
     */
    private void flushPendingTechniqueTransition(E entity, net.minecraft.world.entity.LivingEntity target, double distance) {
        if (previousTechState == null || target == null) return;
        stateObserver.updateTendencies(entity, target);
        float[] currentState = stateObserver.observeState(entity, target);
        NeuralCombatEngine techEngine = net.velvaro.ai.BrainProfileManager.getBrain(entity.getBrainKey() + "_tech", net.velvaro.ai.TargetIdentityResolver.resolve(target), 8);
        float reward = calculateTechniqueReward(entity, target, currentTechActionIndex, distance);
        if (!this.currentTechOverridden) {
            techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState, false, currentTechLogProb, currentTechStateValue);
        }
        previousTechState = null;
    }

    /**
     * Maps a started skill id back to the policy action it represents; any other id maps to null,
     * which never equals a chosen action.
     */
    private static NeuralSukunaTechniqueAction techniqueForSkill(double skillId) {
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
     * Builds the per-action legality mask from the same inputs tick uses, so probability mass goes
     * only to moves that tick would actually start. NONE is always legal, so at least one entry is
     * true.
     */
    private boolean[] buildLegalTechniqueMask(E entity, net.minecraft.world.entity.LivingEntity target,
                                              double distance, boolean canStart, boolean canPassive,
                                              boolean inDomainActive, boolean sureHitActive,
                                              boolean targetHasInfinity, boolean canUseWorld,
                                              boolean mahoragaExist, boolean vsMahoraga) {
        // fireArrowLegal follows the three fire-arrow cases in tick in the same order, with the
        // same thresholds.
        boolean fireArrowLegal = false;
        if (canStart) {
            if (entity.getPersistentData().m_128471_("flag2")) {
                fireArrowLegal = (target.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                        ? target.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_() : 0) <= 20
                        && (target.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())
                        ? target.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()).m_19557_() : 0) <= 20;
            } else if (!entity.getPersistentData().m_128471_("flag1")
                    && !(target instanceof net.mcreator.jujutsucraft.entity.GojoSatoruEntity)
                    && !(target instanceof NeuralGojoSatoruEntity)
                    && inDomainActive
                    && !entity.getPersistentData().m_128471_("Failed")
                    && entity.getPersistentData().m_128459_("dust_amount") > 100) {
                int domainDur = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                        ? entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()).m_19557_() : 0;
                fireArrowLegal = domainDur < 1200 || vsMahoraga;
            } else {
                fireArrowLegal = !targetHasInfinity
                        && !(target instanceof net.mcreator.jujutsucraft.entity.GojoSatoruEntity)
                        && !(target instanceof NeuralGojoSatoruEntity)
                        && !(target instanceof JogoEntity)
                        && entity.getPersistentData().m_128459_("cnt_target") > 1200
                        && (!vsMahoraga || entity.getPersistentData().m_128471_("flag1"))
                        && distance >= 8.0;
            }
        }

        // Cleave and combos need the target to lack Infinity or sure-hit to be active; World Slash
        // alone is not enough for them.
        boolean strikeLegal = canStart && (!targetHasInfinity || sureHitActive);
        boolean passiveLegal = canPassive && (!targetHasInfinity || sureHitActive);
        // Indexed by each action's getId, sized to the number of enum values.
        boolean[] legal = new boolean[NeuralSukunaTechniqueAction.values().length];
        legal[NeuralSukunaTechniqueAction.NONE.getId()] = true;
        legal[NeuralSukunaTechniqueAction.DISMANTLE.getId()] = canStart && (!targetHasInfinity || sureHitActive || canUseWorld);
        legal[NeuralSukunaTechniqueAction.CLEAVE.getId()] = strikeLegal && !vsMahoraga && distance <= 5.0;
        legal[NeuralSukunaTechniqueAction.FIRE_ARROW_OPEN.getId()] = fireArrowLegal;
        legal[NeuralSukunaTechniqueAction.COMBO_1.getId()] = passiveLegal && distance < 16;
        legal[NeuralSukunaTechniqueAction.COMBO_2.getId()] = passiveLegal && distance < 10;
        legal[NeuralSukunaTechniqueAction.COMBO_3.getId()] = passiveLegal && distance < 48;
        // Unlike tick, the shrine mask also rules out an already active domain and domain burnout
        // as reported for this entity.
        legal[NeuralSukunaTechniqueAction.MALEVOLENT_SHRINE.getId()] = canStart && !mahoragaExist
                && !inDomainActive && !CombatStateObserver.isTargetInDomainBurnout(entity);
        return legal;
    }

    /**
     * Renormalises the probabilities over legal actions only. For example, probs [0.1, 0.5, 0.4]
     * with legal [true, false, true] sum to 0.5 and become [0.2, 0, 0.8]. A prediction without
     * probabilities, or with a length different from the mask, is returned unchanged.
     */
    private NeuralCombatEngine.PredictionResult maskPrediction(NeuralCombatEngine.PredictionResult result,
                                                                boolean[] legal) {
        float[] probs = result.probabilities();
        if (probs == null || probs.length != legal.length) return result;

        float legalSum = 0f;
        int legalCount = 0;
        for (int i = 0; i < legal.length; i++) {
            if (legal[i]) {
                legalSum += probs[i];
                legalCount++;
            }
        }
        // If the legal mass is 1.0E-7 or less, every legal action gets 1 / legalCount instead, so
        // the masked distribution still sums to 1.
        float[] maskedProbs = new float[legal.length];
        for (int i = 0; i < legal.length; i++) {
            if (legal[i]) {
                maskedProbs[i] = legalSum > 1.0E-7f ? probs[i] / legalSum : 1.0f / legalCount;
            }
        }

        // The engine's action is kept when it is legal; otherwise one is drawn from the masked
        // distribution by a cumulative roll.
        int action = result.action();
        if (action < 0 || action >= legal.length || !legal[action]) {
            double roll = Math.random();
            double cumulative = 0.0;
            int lastLegal = 0;
            action = -1;
            for (int i = 0; i < legal.length; i++) {
                if (!legal[i]) continue;
                lastLegal = i;
                cumulative += maskedProbs[i];
                if (roll <= cumulative) {
                    action = i;
                    break;
                }
            }
            // lastLegal covers a roll that lands above the accumulated sum through float rounding,
            // so a legal action is always returned.
            if (action < 0) action = lastLegal;
        }

        // The log probability is taken from the masked distribution and floored at 1.0E-7 to avoid
        // log(0); the state value and entropy are passed through unchanged.
        float logProb = (float) Math.log(Math.max(1.0E-7f, maskedProbs[action]));
        return new NeuralCombatEngine.PredictionResult(action, logProb, result.stateValue(), maskedProbs,
                result.entropy());
    }

    /**
     * Scores the last decision. NONE earns 0.2 if nothing fired, and any other action earns -0.5
     * if nothing fired. Otherwise a hit, meaning the confirmed flag or more than 1% of max health
     * lost, earns a base reward plus a damage multiple, and a miss costs a fixed penalty.
     */
    private float calculateTechniqueReward(E entity, net.minecraft.world.entity.LivingEntity target, int actionIndex, double distance) {
        float reward = 0f;
        NeuralSukunaTechniqueAction action = NeuralSukunaTechniqueAction.fromIndex(actionIndex);
        if (action == NeuralSukunaTechniqueAction.NONE) {
            return lastTriggeredSkill == 0.0 ? 0.2f : 0f;
        }

        if (lastTriggeredSkill == 0.0) return -0.5f;

        boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
        float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
        // A target that is gone or whose m_6084_ is false counts as 0 health, so its full
        // remaining health counts as dealt.
        float currentHp = (target != null && target.m_6084_()) ? target.m_21223_() : 0.0f;
        float targetHpLoss = Math.max(0f, initialTargetHp - currentHp);
        float targetMaxHp = target != null ? Math.max(1f, target.m_21233_()) : 100.0f;
        // For example, health 80 at trigger, 60 now and max 100 gives a ratio of 0.2. A Dismantle
        // hit then scores 3.5 + 3 = 6.5, or 16.5 with World Slash against Infinity.
        float damageRatio = targetHpLoss / targetMaxHp;

        boolean hasWorldCut = entity.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_world_cut);
        boolean isPerfectMode = entity.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode);
        boolean canUseWorld = hasWorldCut || isPerfectMode;
        // Same Infinity test as in tick, recomputed because the target's state may have changed
        // since the skill started.
        boolean targetHasInfinity = target != null && (target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())
                || (target instanceof net.mcreator.jujutsucraft.entity.GojoSatoruEntity || target instanceof NeuralGojoSatoruEntity)
                && !CombatStateObserver.isTargetInDomainBurnout(target))
                && !target.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get());

        // Each branch needs the chosen action and the started skill to agree; a mismatch falls
        // through with a reward of 0.
        if (action == NeuralSukunaTechniqueAction.DISMANTLE && (lastTriggeredSkill == 105 || lastTriggeredSkill == 1005)) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 3.5f + (damageRatio * 15.0f);
                if (canUseWorld && targetHasInfinity) reward += 10.0f;
            } else {
                reward -= 1.5f;
                if (targetHasInfinity && !canUseWorld) reward -= 5.0f;
            }
        } else if (action == NeuralSukunaTechniqueAction.CLEAVE && lastTriggeredSkill == 106) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 4.5f + (damageRatio * 20.0f);
            } else {
                reward -= 2.0f;
            }
            // Cleave and the three combos lose 5 more against Infinity even after a hit, since
            // only sure-hit let them through.
            if (targetHasInfinity) reward -= 5.0f;
        } else if (action == NeuralSukunaTechniqueAction.FIRE_ARROW_OPEN && (lastTriggeredSkill == 107 || lastTriggeredSkill == 1007)) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 6.0f + (damageRatio * 25.0f);
            } else {
                reward -= 3.0f;
            }
            if (targetHasInfinity && !entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) reward -= 5.0f;
        } else if (action == NeuralSukunaTechniqueAction.COMBO_1 && lastTriggeredSkill == 111) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 3.5f + (damageRatio * 15.0f);
            else reward -= 1.5f;
            if (targetHasInfinity) reward -= 5.0f;
        } else if (action == NeuralSukunaTechniqueAction.COMBO_2 && lastTriggeredSkill == 112) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 3.5f + (damageRatio * 15.0f);
            else reward -= 1.5f;
            if (targetHasInfinity) reward -= 5.0f;
        } else if (action == NeuralSukunaTechniqueAction.COMBO_3 && lastTriggeredSkill == 113) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 3.5f + (damageRatio * 15.0f);
            else reward -= 1.5f;
            if (targetHasInfinity) reward -= 5.0f;
        } else if (action == NeuralSukunaTechniqueAction.MALEVOLENT_SHRINE && lastTriggeredSkill == 120) {
            // An active domain counts as a shrine success even without measured damage.
            if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) || hitConfirmed || damageRatio > 0.01f) {
                reward += 5.0f + (damageRatio * 15.0f);
            } else {
                reward -= 4.0f;
            }
        }

        // The hit flag is cleared after reading so it cannot be counted again by a later score.
        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
        return reward;
    }

    /**
     * One-time setup, guarded by flag_start: TenShadowsTechnique4 to 10 become 1, then 1 and 5
     * become -2 and 14 becomes 1. The write to 5 must come after the loop or it would stay 1.
     */
    private void setupStatsAndTenShadows(E entity) {
        if (!entity.getPersistentData().m_128471_("flag_start")) {
            entity.getPersistentData().m_128379_("flag_start", true);
            for (int i = 4; i <= 10; i++) {
                entity.getPersistentData().m_128347_("TenShadowsTechnique" + i, 1.0);
            }
            entity.getPersistentData().m_128347_("TenShadowsTechnique1", -2.0);
            entity.getPersistentData().m_128347_("TenShadowsTechnique5", -2.0);
            entity.getPersistentData().m_128347_("TenShadowsTechnique14", 1.0);
        }

        boolean isPerfectMode = entity.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode);
        // Perfect mode raises the f_19600_ amplifier from 30 to 35. SUKUNA_EFFECT uses level minus
        // 11 clamped to 0..19, so 30 gives 19 and 35 gives 24, which is capped to 19.
        double strengthLevel = isPerfectMode ? 35.0 : 30.0;

        if (isPerfectMode) entity.getPersistentData().m_128347_("KnockbackFix", 1.0);

        // Effects are reapplied only when absent, so a level change takes effect only after
        // f_19600_ is removed, which the perfect-mode transformation does.
        if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, (int) Math.round(strengthLevel), false, false));
            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), Integer.MAX_VALUE, (int) Math.round(Math.min(Math.max(strengthLevel - 11.0, 0.0), 19.0)), false, false));
        }
        if (!entity.m_21023_(MobEffects.f_19606_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));
        }
    }

    /**
     * One-way switch to perfect mode at 30% of max health or below, for example 60 of 200. It is
     * skipped once already in perfect mode, and against Gojo types or a PurpleEntity target.
     */
    private void checkPerfectModeReincarnation(net.minecraft.world.level.LevelAccessor world, double x, double y, double z, E entity, net.minecraft.world.entity.LivingEntity target) {
        if (entity.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode)) return;
        if (target instanceof net.mcreator.jujutsucraft.entity.GojoSatoruEntity || target instanceof NeuralGojoSatoruEntity || target instanceof PurpleEntity) return;

        if (entity.m_21223_() <= entity.m_21233_() * 0.3f) {
            entity.m_20088_().m_135381_(NeuralSukunaFushiguroEntity.DATA_perfect_mode, true);
            entity.setTexture("sukuna_perfect");

            if (!entity.m_9236_().m_5776_()) {
                // A 10-tick f_19601_ effect at amplifier 10, applied only where m_5776_ is false.
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19601_, 10, 10, false, false));
            }

            entity.m_21008_(net.minecraft.world.InteractionHand.OFF_HAND, new ItemStack(JujutsucraftModItems.SUPREME_MARTIAL_SOLUTION.get()));
            entity.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.SUKUNA_BODY_CHESTPLATE.get()));

            ItemStack headItem = entity.m_6844_(EquipmentSlot.HEAD);
            // The wheel helmet is removed because perfect mode does not use the Mahoraga path.
            if (headItem.m_41720_() == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()) {
                entity.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            }

            // Removing f_19600_ lets setupStatsAndTenShadows reapply it next tick at the
            // perfect-mode level of 35.
            entity.m_21195_(MobEffects.f_19600_);
            entity.getPersistentData().m_128347_("cnt_reverse_lim", 0);

            // Shadows are recalled with "skill" held at 1 and then returned to 0, so no channel
            // handler runs on a stale value.
            entity.getPersistentData().m_128347_("skill", 1);
            net.mcreator.jujutsucraft.procedures.ReturnShadowProcedure.execute(world, x, y, z, entity);
            entity.getPersistentData().m_128347_("skill", 0);
            
            NeuralAILogger.logReaction(entity, "PERFECT_MODE_TRANSFORMATION", "Sukuna completed reincarnation into True Form (Sukuna Perfect) with Kamutoke equipped!");
        }
    }

    /**
     * While the domain effect is active, the entity faces a target standing near the domain edge
     * and raises the attack flag. It also flags the Fuga once dust is high enough.
     */
    private void handleActiveDomain(E entity, net.minecraft.world.entity.LivingEntity target) {
        double dustAmount = entity.getPersistentData().m_128459_("dust_amount");
        double domainRadius = CombatStateObserver.getDomainRadius(entity);
        net.minecraft.world.phys.Vec3 domainCenter = CombatStateObserver.getDomainCenter(entity);
        
        // Log active domain progress (throttled for spam control)
        if (entity.m_9236_().m_46467_() % 40 == 0) {
            NeuralAILogger.logDomain(entity, "ACTIVE_SURE_HIT", dustAmount, domainRadius);
        }
        
        if (target != null && target.m_6084_()) {
            // Distance to the domain centre is horizontal only; the Y coordinate is ignored.
            double distToCenter = Math.sqrt(Math.pow(target.m_20185_() - domainCenter.f_82479_, 2) + Math.pow(target.m_20189_() - domainCenter.f_82481_, 2));
            // The edge band runs from 6 inside to 4 outside the radius; with radius 30 that is
            // between 24 and 34 blocks from the centre, both ends excluded.
            if (distToCenter > (domainRadius - 6.0) && distToCenter < (domainRadius + 4.0)) {
                 entity.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, target.m_20182_().m_82520_(0.0, target.m_20206_()*0.5, 0.0));
                 
                 double distToTarget = entity.m_20270_(target);
                 // The attack flag is raised only when the entity is within 20 blocks and no skill
                 // is running.
                 if (distToTarget <= 20.0 && entity.getPersistentData().m_128459_("skill") == 0) {
                      entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                 }
            }

            // Prime Fuga once enough dust has accumulated in the domain
            if (dustAmount >= 80.0 && !entity.getPersistentData().m_128471_("flag1") && entity.getPersistentData().m_128459_("skill") == 0) {
                entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                NeuralAILogger.logReaction(entity, "DOMAIN_FUGA_PRIMED", String.format("Malevolent Shrine dust saturated (%.0f/200.0)! Priming thermobaric Fuga explosion.", dustAmount));
            }
        }
    }

    /**
     * Steers a running Dismantle: it aims ahead of the target, holds or releases the charge
     * through the PRESS_Z flags, and backsteps when crowded in the cnt7 1 state.
     */
    private void handleActiveDismantle(E entity, net.minecraft.world.entity.LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = net.velvaro.util.math.HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999.0) distance = entity.m_20270_(target);

            // Lead the aim by the target's velocity, scaled with distance
            net.minecraft.world.phys.Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_()*0.5, 0.0);
            net.minecraft.world.phys.Vec3 targetVel = target.m_20184_();
            // The lead grows 0.04 per block and caps at 1.2, and is applied as that factor times
            // 10 ticks of velocity. At 10 blocks this aims 4 ticks of movement ahead; from 30
            // blocks on it aims 12 ticks ahead.
            double leadFactor = Math.min(1.2, distance * 0.04);
            net.minecraft.world.phys.Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));

            entity.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, predictedAimPos);

            double cnt1 = entity.getPersistentData().m_128459_("cnt1");
            double cnt7 = entity.getPersistentData().m_128459_("cnt7");
            double cnt6 = entity.getPersistentData().m_128459_("cnt6");
            boolean hasWorldCut = entity.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_world_cut);
            boolean isPerfectMode = entity.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode);
            boolean canUseWorld = hasWorldCut || isPerfectMode;

            // World Slash forces cnt7 to 2 every tick, so it always uses the held-charge path.
            if (canUseWorld && cnt7 < 2.0) {
                entity.getPersistentData().m_128347_("cnt7", 2.0);
                cnt7 = 2.0;
            }

            if (cnt7 == 2.0) {
                if (!entity.getPersistentData().m_128471_("JNC_DismantleReleased")) {
                    boolean shouldRelease = false;
                    if (canUseWorld) {
                        // World Cutting Slash waits for a full 5-chant charge
                        if (cnt6 >= 5.0) {
                            shouldRelease = true;
                        }
                    } else {
                        // A normal Dismantle releases at one chant or within 2 blocks. An
                        // approaching target (under 4 blocks, or squared speed above 0.25) or an
                        // attacking one releases it only after the minimum charge, which without a
                        // chant means cnt1 of 8.
                        boolean minChargeReached = cnt6 >= 1.0 || cnt1 >= 8.0;
                        boolean immediateMeleeDanger = distance <= 2.0;
                        boolean targetApproaching = (distance < 4.0 || targetVel.m_82556_() > 0.25) && minChargeReached;
                        boolean targetAttacking = (target.getPersistentData().m_128459_("Damage") > 0 || target.getPersistentData().m_128459_("skill") != 0) && minChargeReached;

                        if (cnt6 >= 1.0 || immediateMeleeDanger || targetApproaching || targetAttacking) {
                            shouldRelease = true;
                        }
                    }

                    // Releasing drops both press flags and records the release, so later ticks of
                    // the same cast keep Z released.
                    if (shouldRelease) {
                        entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
                        entity.getPersistentData().m_128379_("PRESS_Z", false);
                        entity.getPersistentData().m_128379_("JNC_DismantleReleased", true);
                        boolean worldCutTriggered = canUseWorld && cnt6 >= 5.0;
                        NeuralAILogger.logReaction(entity, "DISMANTLE_RELEASE", String.format("Unleashed charged Dismantle! [Chants: %.0f, Ticks: %.0f, Dist: %.1fm, WorldCut: %b]", cnt6, cnt1, distance, worldCutTriggered));
                    } else {
                        entity.getPersistentData().m_128379_("JNC_ForcePressZ", true);
                        entity.getPersistentData().m_128379_("PRESS_Z", true);
                    }
                } else {
                    entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
                    entity.getPersistentData().m_128379_("PRESS_Z", false);
                }
            } else {
                // Outside the cnt7 2 state the forced press and the release marker are cleared,
                // while PRESS_Z itself is left as it is.
                entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
                entity.getPersistentData().m_128379_("JNC_DismantleReleased", false);
            }

            // In the cnt7 1 state a target within 4 blocks triggers a backstep when m_20096_ holds
            // and cnt_backstep is 0 or below, after which cnt_backstep is set to 15.
            if (cnt7 == 1.0 && distance < 4.0 && entity.m_20096_() && entity.getPersistentData().m_128459_("cnt_backstep") <= 0) {
                entity.getPersistentData().m_128379_("PRESS_S", true);
                net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure.execute(entity.m_9236_(), entity);
                entity.getPersistentData().m_128379_("PRESS_S", false);
                entity.getPersistentData().m_128347_("cnt_backstep", 15.0);
            }
        }
    }

    /**
     * Steers a running Cleave through two phases keyed on cnt2: an approach, then a downward aim.
     */
    private void handleActiveCleave(E entity, net.minecraft.world.entity.LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = net.velvaro.util.math.HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999.0) distance = entity.m_20270_(target);
            double cnt2 = entity.getPersistentData().m_128459_("cnt2");
            double cnt1 = entity.getPersistentData().m_128459_("cnt1");
            
            if (cnt2 == 0.0) {
                entity.lookAtSecurely(target);
                // During cnt1 6 to 22, a target between 1.2 and 5.5 blocks away adds a 0.18 push
                // per tick along the unit direction to it.
                if (cnt1 >= 6.0 && cnt1 <= 22.0 && distance > 1.2 && distance < 5.5) {
                    net.minecraft.world.phys.Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                    entity.m_20256_(entity.m_20184_().m_82549_(toTarget.m_82490_(0.18)));
                }
            } else if (cnt2 == 1.0) {
                 // The aim point uses the lower of the two Y positions, so the strike is aimed at
                 // ground level under the target.
                 net.minecraft.world.phys.Vec3 groundTarget = new net.minecraft.world.phys.Vec3(target.m_20185_(), Math.min(entity.m_20186_(), target.m_20186_()), target.m_20189_());
                 entity.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, groundTarget);
            }
        }
    }

    /**
     * Steers a running fire arrow: it leads the aim, resets the release marker at cnt1 1, and may
     * release early during cnt1 15 to 31.
     */
    private void handleActiveOpen(E entity, net.minecraft.world.entity.LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = net.velvaro.util.math.HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999.0) distance = entity.m_20270_(target);

            // Lead the aim by the target's current velocity
            net.minecraft.world.phys.Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_()*0.5, 0.0);
            net.minecraft.world.phys.Vec3 targetVel = target.m_20184_();
            // The lead is 0.05 per block capped at 1.5, times 10 ticks of velocity; at 20 blocks
            // this aims 10 ticks ahead.
            double leadFactor = Math.min(1.5, distance * 0.05);
            net.minecraft.world.phys.Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));

            entity.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, predictedAimPos);

            double cnt1 = entity.getPersistentData().m_128459_("cnt1");
            double cnt6 = entity.getPersistentData().m_128459_("cnt6");
            boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
            boolean inDomain = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
            double dustAmount = entity.getPersistentData().m_128459_("dust_amount");

            if (cnt1 == 1.0) {
                entity.getPersistentData().m_128379_("JNC_FugaReleased", false);
                NeuralAILogger.logFireArrow(entity, "IGNITION_START", cnt6, 46.0, distance);
            }

            // An early release needs Z still held and no release yet, plus an approach (under 6
            // blocks or squared speed above 0.2), an attacking target, at least 5 charge, or more
            // than 80 domain dust.
            if (cnt1 >= 15.0 && cnt1 <= 31.0) {
                if (!entity.getPersistentData().m_128471_("JNC_FugaReleased") && pressingZ) {
                    boolean targetApproaching = distance < 6.0 || targetVel.m_82556_() > 0.2;
                    // The target counts as attacking if its "Damage" value is above 0, its "skill"
                    // is non-zero, or its f_20911_ flag is set.
                    boolean targetAttacking = target.getPersistentData().m_128459_("Damage") > 0.0 ||
                            target.getPersistentData().m_128459_("skill") != 0.0 ||
                            target.f_20911_;
                    boolean domainThermobaricReady = inDomain && dustAmount > 80.0;
                    
                    if (targetApproaching || targetAttacking || cnt6 >= 5.0 || domainThermobaricReady) {
                        entity.getPersistentData().m_128379_("PRESS_Z", false);
                        entity.getPersistentData().m_128379_("JNC_FugaReleased", true);
                        NeuralAILogger.logReaction(entity, "FUGA_EARLY_RELEASE", String.format("Discharged Divine Flame Arrow! [Charge: %.1f/5.0, Dist: %.1fm, Approaching: %b, Thermobaric: %b]", cnt6, distance, targetApproaching, domainThermobaricReady));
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
     * Steers combo 1 by cnt1: facing before 12, leap tracking from 12 up to 15, and facing plus a
     * log at 15.
     */
    private void handleActiveCombo1(E entity, net.minecraft.world.entity.LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = net.velvaro.util.math.HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999.0) distance = entity.m_20270_(target);
            double cnt1 = entity.getPersistentData().m_128459_("cnt1");

            if (cnt1 < 12.0) entity.lookAtSecurely(target);
            else if (cnt1 >= 12.0 && cnt1 < 15.0) {
                // Leap tracking
                net.minecraft.world.phys.Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_()*0.5, 0.0);
                net.minecraft.world.phys.Vec3 targetVel = target.m_20184_();
                // Leap tracking aims 3 ticks of target velocity ahead of the target's centre.
                net.minecraft.world.phys.Vec3 leadTarget = targetCenter.m_82549_(targetVel.m_82490_(3.0));

                entity.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, leadTarget);
                // Against a target that is off the ground (m_20096_ false) and more than 1 block
                // higher, vertical motion is raised to at least 0.35 while horizontal motion is
                // kept.
                if (!target.m_20096_() && (target.m_20186_() - entity.m_20186_() > 1.0)) {
                     net.minecraft.world.phys.Vec3 curMotion = entity.m_20184_();
                     entity.m_20334_(curMotion.f_82479_, Math.max(curMotion.f_82480_, 0.35), curMotion.f_82481_);
                }
            } else if (cnt1 == 15.0) {
                entity.lookAtSecurely(target);
                NeuralAILogger.logCombo(entity, 1, "FINISHER_SLASH", 30.0, distance);
            }
        }
    }

    /**
     * Steers combo 2: it faces the target every tick and adds a 0.12 push toward it during cnt5 8
     * to 12 when it is between 0.8 and 4.5 blocks away.
     */
    private void handleActiveCombo2(E entity, net.minecraft.world.entity.LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = net.velvaro.util.math.HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999.0) distance = entity.m_20270_(target);
            double cnt5 = entity.getPersistentData().m_128459_("cnt5");

            entity.lookAtSecurely(target);
            
            if (cnt5 >= 8.0 && cnt5 <= 12.0) {
                 if (distance > 0.8 && distance < 4.5) {
                      net.minecraft.world.phys.Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                      entity.m_20256_(entity.m_20184_().m_82549_(toTarget.m_82490_(0.12)));
                 }
                 if (cnt5 == 8.0) {
                     NeuralAILogger.logCombo(entity, 2, "GIANT_SLASH_BURST", 30.0, distance);
                 }
            }
        }
    }

    /**
     * Steers combo 3: it faces the target every tick and logs the back leap at cnt5 1 and the fan
     * slashes at cnt5 6.
     */
    private void handleActiveCombo3(E entity, net.minecraft.world.entity.LivingEntity target) {
        if (target != null && target.m_6084_()) {
            double distance = net.velvaro.util.math.HitboxDistanceHelper.execute(entity, target);
            if (distance >= 999.0) distance = entity.m_20270_(target);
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
