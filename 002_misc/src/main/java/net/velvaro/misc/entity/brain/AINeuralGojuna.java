/*
 * Drives the Gojuna mob's combat as a SmartBrainLib behaviour that never times out and runs its
 * tick every game tick. Each tick it re-applies its passive effects and flags, checks the target,
 * and runs the handler for the stored skill id. With a target and no skill running, it also runs a
 * decision cycle at most every 11 ticks. A decision cycle scores the previous choice, asks a
 * per-target NeuralCombatEngine for a technique and masks it to legal options, while domain logic
 * and rule-based picks take priority. The chosen skill id, counters, press flags and cooldown
 * effects go into persistent data, which is the state shared with the handlers below; the fields
 * carry the pending learning transition from one decision cycle to the next.
 */
package net.velvaro.misc.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.LogicCooldownCombatProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure;
import net.mcreator.jujutsucraft.procedures.WhenPlayerActiveTickInfinityProcedure;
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
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.domain.AIDomainLogicProcedure;
import net.velvaro.ai.domain.LogicConfilmDomainProcedure;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.entity.ai.behaviour.movement.NeuralMovementStrategy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Dedicated neural AI brain for Gojuna.
 * Wraps NeuralCombatEngine for technique selection and drives the active technique handlers
 * (Dismantle, Cleave, Open, Rotate Kick, Lapse Blue, Reversal Red, Blue Punch, Hollow Purple,
 * combos and domain behaviour).
 */
public class AINeuralGojuna<E extends NeuralGojunaEntity> extends ExtendedBehaviour<E> {
  /**
   * Tracks target tendencies and builds the state vector fed to the technique network; it is reset
   * whenever a new target is taken, so tendencies from one target are not applied to the next.
   */
  private final CombatStateObserver stateObserver = new CombatStateObserver();
  /**
   * State vector from the last decision cycle; null means no experience is pending, which is the
   * case at start and after each target change, so the first cycle against a new target records
   * nothing.
   */
  private float[] previousTechState = null;
  /**
   * Index, log-probability and critic value of the last masked choice; together with
   * previousTechState they form the experience passed to recordExperience on the next decision
   * cycle.
   */
  private int currentTechActionIndex = 0;
  private float currentTechLogProb = 0f;
  private float currentTechStateValue = 0f;
  /**
   * Skill id actually launched at the last decision, or 0.0 when nothing launched or only a
   * spatial fail-safe combo ran; calculateTechniqueReward pays a technique's reward only when this
   * matches the chosen action.
   */
  private double lastTriggeredSkill = 0.0;
  /**
   * True when the launched skill differs from the network's choice; the next cycle then skips
   * recordExperience, so the network is not credited for an action it did not take.
   */
  private boolean currentTechOverridden = false;

  /**
   * Disables the behaviour's timeout; because shouldKeepRunning always returns true, the behaviour
   * keeps ticking once started until it is stopped from outside.
   */
  public AINeuralGojuna() {
    noTimeout();
  }

  /**
   * No memory prerequisites, so SmartBrainLib can start the behaviour with no brain memory
   * present; the target is read inside tick instead.
   */
  @Override
  protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
    return List.of();
  }

  @Override
  protected boolean shouldKeepRunning(E entity) {
    return true;
  }

  @Override
  protected void tick(E entity) {
    // When this check fails the whole tick is skipped, including the counter upkeep at the end.
    if (!entity.m_6084_())
      return;
    // Position is captured once at the start of the tick and later passed to both domain
    // procedures, so they see this tick's starting position.
    LevelAccessor world = entity.m_9236_();
    double x = entity.m_20185_();
    double y = entity.m_20186_();
    double z = entity.m_20189_();

    // 1. --- INFINITY & EFFECTS INITIALIZATION ---
    entity.getPersistentData().m_128379_("infinity", true);
    WhenPlayerActiveTickInfinityProcedure.execute(entity);
    // Each of the four effects is added only when it is absent and the level check passes, with
    // Integer.MAX_VALUE duration, fixed amplifiers 40, 3, 4 and 19, and both display flags false.
    if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_())
      entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 40, false, false));
    if (!entity.m_21023_(MobEffects.f_19606_) && !entity.m_9236_().m_5776_())
      entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));
    if (!entity.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get()) && !entity.m_9236_().m_5776_())
      entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIX_EYES.get(), Integer.MAX_VALUE, 4, false, false));
    if (!entity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()) && !entity.m_9236_().m_5776_())
      entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), Integer.MAX_VALUE, 19, false, false));

    // 2. --- TARGETING RESOLVER ---
    LivingEntity target_entity = BrainUtils.getTargetOfEntity(entity);
    // A target rejected by isValidCombatTarget is dropped from the brain memory and from the
    // entity, so the rest of the tick runs as if there were no target.
    if (target_entity != null && !BaseNeuralEntity.isValidCombatTarget(entity, target_entity)) {
      BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
      entity.m_6710_(null);
      target_entity = null;
    }

    // On a target switch the observer and the pending experience are cleared; otherwise the old
    // target's last action would be scored against the new target's state.
    if (target_entity != null && entity.m_5448_() != target_entity) {
      entity.m_6710_(target_entity);
      stateObserver.reset(target_entity);
      previousTechState = null;
      lastTriggeredSkill = 0.0;
    }

    // 3. --- ACTIVE SKILL COMMAND PROCESSOR & TICK ROUTER ---
    if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
      handleActiveDomain(entity, target_entity);
    }

    // The stored "skill" id picks the handler that steers the running technique; 1005 and 1007
    // share the handlers of 105 and 107, and any id not listed, including 0, runs no handler.
    double currentSkill = entity.getPersistentData().m_128459_("skill");
    if (currentSkill == 204.0) {
      handleActiveRotateKick(entity, target_entity);
    } else if (currentSkill == 206.0) {
      handleActiveBlue(entity, target_entity);
    } else if (currentSkill == 207.0) {
      handleActiveRed(entity, target_entity);
    } else if (currentSkill == 208.0) {
      handleActiveBluePunch(entity, target_entity);
    } else if (currentSkill == 215.0) {
      handleActiveHollowPurple(entity, target_entity);
    } else if (currentSkill == 105.0 || currentSkill == 1005.0) {
      handleActiveDismantle(entity, target_entity);
    } else if (currentSkill == 106.0) {
      handleActiveCleave(entity, target_entity);
    } else if (currentSkill == 107.0 || currentSkill == 1007.0) {
      handleActiveOpen(entity, target_entity);
    } else if (currentSkill == 111.0) {
      handleActiveCombo1(entity, target_entity);
    } else if (currentSkill == 112.0) {
      handleActiveCombo2(entity, target_entity);
    } else if (currentSkill == 113.0) {
      handleActiveCombo3(entity, target_entity);
    }

    // 4. --- CORE EVALUATION LOOP (Rhythm, Spatial tracking, State monitoring) ---
    if (target_entity != null && target_entity.m_6084_()) {
      // A lethal cast on the target sets the RUSH action and raises both the attack and
      // domain-interrupt flags on every tick it is seen, regardless of the decision cycle below.
      boolean targetChantingLethal = LethalSkillDetector.isTargetCastingLethalSkill(target_entity);
      if (targetChantingLethal) {
        entity.setCurrentCombatAction(NeuralCombatAction.RUSH);
        entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        entity.getPersistentData().m_128379_("ForceDomainInterrupt", true);

        // The f_19596_ effect (amplifier 5, 20 ticks) and the log are renewed only on game ticks
        // divisible by 10, so while the cast lasts a new 20-tick effect is added before the
        // previous one runs out.
        if (!entity.m_9236_().m_5776_() && entity.m_9236_().m_46467_() % 10 == 0) {
          entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20, 5, false, false));
          NeuralAILogger.logReaction(entity, "LETHAL_CAST_RUSHDOWN",
              "Target is chanting a lethal technique! Executing emergency maximum velocity rushdown.");
        }
      }

      // cnt_x counts ticks with a live target; cnt_rest is zeroed so the idle countdown in the
      // else branch starts over whenever a target reappears.
      entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1);
      entity.getPersistentData().m_128347_("cnt_rest", 0.0);

      // A decision cycle needs more than 10 counted ticks and no running skill; cnt_x reaches 11
      // on the eleventh tick, so decisions come at most every 11 ticks and wait while any skill id
      // is set.
      if (entity.getPersistentData().m_128459_("cnt_x") > 10
          && entity.getPersistentData().m_128459_("skill") == 0.0) {
        entity.getPersistentData().m_128347_("cnt_x", 0.0);
        ResetCounterProcedure.execute(entity);

        // Distance falls back through three sources; a result of 999 or more is treated as
        // unusable, and the plain entity distance is the last resort.
        double distance = HitboxDistanceHelper.execute(entity, target_entity);
        if (distance >= 999.0)
          distance = GetDistanceProcedure.execute(entity);
        if (distance >= 999.0)
          distance = entity.m_20270_(target_entity);

        entity.lookAtSecurely(target_entity);

        // These checks gate the sections below: domainConfirmed feeds section A, canStart gates
        // section B and the start-type mask entries, and canPassive (the negated combat-cooldown
        // check) gates combos and Rotate Kick.
        boolean domainConfirmed = LogicConfilmDomainProcedure.execute(world, x, y, z, entity);
        boolean canStart = LogicStartProcedure.execute(entity);
        boolean canPassive = !LogicCooldownCombatProcedure.execute(entity);
        boolean inDomainActive = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        // Both Mahoraga entity classes count as Mahoraga here, which blocks Cleave and enables the
        // adaptation checks.
        boolean vsMahoraga = target_entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity
            || target_entity instanceof net.velvaro.entity.mob.NeuralMahoragaEntity;
        
        // Mahoraga Adaptation Status
        boolean mahoAdaptedDomain = false;
        boolean mahoFullyAdaptedLimitless = false;
        boolean mahoHighlyAdaptedLimitless = false;
        if (vsMahoraga) {
          // Domain counts as adapted when either of two adaptation keys reaches 100; section A and
          // the DOMAIN_EXPANSION mask entry then refuse to start a domain.
          mahoAdaptedDomain = net.velvaro.ai.adaptation.MahoragaAdaptationTracker.getAdaptationValue(target_entity, "domain2") >= 100.0
              || net.velvaro.ai.adaptation.MahoragaAdaptationTracker.getAdaptationValue(target_entity, "skill3705") >= 100.0;
          
          // Limitless adaptation status
          double limitAdapt = net.velvaro.ai.adaptation.MahoragaAdaptationTracker.getAdaptationValue(target_entity, "skill205");
          // Limitless adaptation uses a larger scale: 1000 or more blocks the Limitless techniques
          // entirely, while 500 or more leaves them usable on some cycles only.
          mahoFullyAdaptedLimitless = limitAdapt >= 1000.0;
          mahoHighlyAdaptedLimitless = limitAdapt >= 500.0;
        }

        // Worked example: limitAdapt 600 gives fully false and highly true, so limitlessUsable
        // holds only when Math.random() < 0.3; at 200 it is always true and at 1200 never. Red,
        // Blue, Blue Punch and Rotate Kick all require it.
        boolean limitlessUsable = !mahoFullyAdaptedLimitless && (!mahoHighlyAdaptedLimitless || Math.random() < 0.3);
        // Max health is floored at 1 so the ratio never divides by zero.
        float healthRatio = entity.m_21223_() / Math.max(1f, entity.m_21233_());

        // Clearing the last-stand flag at 30% health or above lets the Hollow Purple finisher in
        // selectTacticalTechnique fire again after the mob heals and drops back below 30%.
        if (healthRatio >= 0.3f) {
          entity.getPersistentData().m_128379_("JNC_GojunaPurpleLastStand", false);
        }

        boolean targetDomainActive = target_entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        // The remaining duration is read only when the effect is present; otherwise 0 is used, and
        // selectTacticalTechnique checks targetDomainActive before relying on it.
        int targetDomainDur = targetDomainActive ? target_entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()).m_19557_() : 0;
        boolean targetSelectingDomain = CombatStateObserver.isTargetSelectingDomain(target_entity);
        boolean targetCastingDomain = CombatStateObserver.isTargetCastingDomain(target_entity);
        // Any sign of the target's domain (active, being cast or being selected) triggers a clash
        // attempt, but only while this mob has no domain of its own.
        boolean targetDomainTrigger = targetDomainActive || targetCastingDomain || targetSelectingDomain;
        boolean domainClashing = inDomainActive && targetDomainActive && CombatStateObserver.isDomainClashing(entity, target_entity);
        boolean shouldClashDomain = targetDomainTrigger && !inDomainActive;

        // A target counts as helpless in domain burnout, under either debuff, or when its skill id
        // is -999; selectTacticalTechnique then picks a finisher.
        boolean targetHelpless = CombatStateObserver.isTargetInDomainBurnout(target_entity)
            || target_entity.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())
            || target_entity.m_21023_(JujutsucraftModMobEffects.STUN.get())
            || target_entity.getPersistentData().m_128459_("skill") == -999.0;

        // Observe Combat state & evaluate model reward
        stateObserver.updateTendencies(entity, target_entity);
        // This state is both the next-state of the pending experience and the input for this
        // cycle's prediction.
        float[] currentState = stateObserver.observeState(entity, target_entity);
        // A separate engine is kept per brain key with the "_tech" suffix and per resolved target
        // identity, sized to the number of technique actions; indices stored in
        // currentTechActionIndex must stay below that size.
        NeuralCombatEngine techEngine = BrainProfileManager.getBrain(
            entity.getBrainKey() + "_tech",
            net.velvaro.ai.TargetIdentityResolver.resolve(target_entity),
            NeuralGojunaTechniqueAction.values().length);

        // Experience is recorded only when a previous state exists and the last launch matched the
        // network's choice; after an override the transition is dropped and only the hit flag is
        // cleared, so that hit is not credited to a later choice.
        if (previousTechState != null && !currentTechOverridden) {
          float reward = calculateTechniqueReward(entity, target_entity, currentTechActionIndex, distance, domainClashing);
          techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState, false, currentTechLogProb, currentTechStateValue);
        } else if (previousTechState != null) {
          entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
        }

        // Predict most suitable cursed technique via Neural Network
        float temp = entity.getMetacognition().getDynamicTemperature();
        NeuralCombatEngine.PredictionResult result = techEngine.predict(currentState, temp);
        // The raw prediction is renormalised over the techniques legal this cycle; the stored
        // action and log-probability are the masked ones, so training sees the distribution the
        // mob could actually act on.
        NeuralCombatEngine.PredictionResult maskedResult = maskPrediction(result, buildLegalTechniqueMask(entity, distance, canStart, canPassive, inDomainActive, domainClashing, limitlessUsable, vsMahoraga, mahoAdaptedDomain));
        currentTechActionIndex = maskedResult.action();
        currentTechLogProb = maskedResult.logProb();
        currentTechStateValue = maskedResult.stateValue();
        // previousTechState is set even if nothing launches; the next cycle then scores the choice
        // through the idle branches of calculateTechniqueReward.
        previousTechState = currentState;

        NeuralGojunaTechniqueAction chosenTech = NeuralGojunaTechniqueAction.fromIndex(currentTechActionIndex);

        // skillId 0 means nothing chosen yet; each section below runs only while it is still 0, so
        // A has priority over B and B over C.
        double skillId = 0.0;
        double tick = 0.0;
        boolean isCombo = false;
        boolean fallbackCombo = false;

        // --- A. DOMAIN EVALUATION ---
        if (domainConfirmed || shouldClashDomain || chosenTech == NeuralGojunaTechniqueAction.DOMAIN_EXPANSION) {
          if (!mahoAdaptedDomain && !AIDomainLogicProcedure.execute(world, x, y, z, entity)) {
            // Two effects are removed before skill 120 is launched with a 20-tick cooldown.
            entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
            entity.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
            skillId = 120.0;
            tick = 20.0;
          }
        }

        // --- B. ACTIVE ATTACK SELECTION ---
        if (skillId == 0.0 && canStart) {
          // Tactical override is tried before the network's choice
          NeuralGojunaTechniqueAction tacticalTech = selectTacticalTechnique(entity, distance, inDomainActive, domainClashing, healthRatio, targetDomainActive, targetDomainDur, targetHelpless, limitlessUsable, canPassive);

          // The rule-based pick goes first and the network's pick second; if the first fails its
          // guard, the loop falls through. E.g. a tactical CLEAVE against Mahoraga fails the
          // !vsMahoraga guard, so chosenTech is tried next.
          NeuralGojunaTechniqueAction[] candidates = (tacticalTech != null && tacticalTech != chosenTech)
              ? new NeuralGojunaTechniqueAction[] { tacticalTech, chosenTech }
              : new NeuralGojunaTechniqueAction[] { chosenTech };

          // Each branch repeats the matching guard from buildLegalTechniqueMask; COMBO_1 to
          // COMBO_3, DOMAIN_EXPANSION and NONE match no branch here and are left to section C.
          for (NeuralGojunaTechniqueAction candidate : candidates) {
            if (skillId != 0.0) break;

            if (candidate == NeuralGojunaTechniqueAction.HOLLOW_PURPLE && !inDomainActive) {
              skillId = 215.0;
              tick = 500.0;
            } else if (candidate == NeuralGojunaTechniqueAction.FIRE_ARROW_OPEN && (distance >= 8 || (inDomainActive && entity.getPersistentData().m_128459_("dust_amount") > 80.0))) {
              skillId = 107.0;
              tick = 250.0;
            } else if (candidate == NeuralGojunaTechniqueAction.REVERSAL_RED && (!inDomainActive || domainClashing) && distance <= 32 && limitlessUsable) {
              skillId = 207.0;
              tick = 250.0;
            } else if (candidate == NeuralGojunaTechniqueAction.LAPSE_BLUE && limitlessUsable) {
              skillId = 206.0;
              tick = 100.0;
            } else if (candidate == NeuralGojunaTechniqueAction.LAPSE_BLUE_PUNCH && limitlessUsable) {
              skillId = 208.0;
              tick = 100.0;
            } else if (candidate == NeuralGojunaTechniqueAction.ROTATE_KICK && canPassive && distance < 12 && limitlessUsable) {
              skillId = 204.0;
              tick = 25.0;
              isCombo = true;
            } else if (candidate == NeuralGojunaTechniqueAction.DISMANTLE) {
              skillId = 105.0;
              tick = 50.0;
            } else if (candidate == NeuralGojunaTechniqueAction.CLEAVE && distance <= 5.5 && !vsMahoraga) {
              skillId = 106.0;
              tick = 100.0;
            }
          }
        }

        // --- C. PASSIVE/COMBO EVALUATION ---
        if (skillId == 0.0 && canPassive && LogicStartPassiveProcedure.execute(entity)) {
          entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
          // Only the network's choice is considered here, with the same ranges as the mask; at
          // distance 11, COMBO_2 (< 10) fails but COMBO_1 (< 16) passes.
          if (chosenTech == NeuralGojunaTechniqueAction.ROTATE_KICK && distance < 12 && limitlessUsable) {
            isCombo = true;
            skillId = 204.0;
            tick = 25.0;
          } else if (chosenTech == NeuralGojunaTechniqueAction.COMBO_1 && distance < 16) {
            isCombo = true;
            skillId = 111.0;
            tick = 50.0;
          } else if (chosenTech == NeuralGojunaTechniqueAction.COMBO_2 && distance < 10) {
            isCombo = true;
            skillId = 112.0;
            tick = 50.0;
          } else if (chosenTech == NeuralGojunaTechniqueAction.COMBO_3 && distance < 48) {
            isCombo = true;
            skillId = 113.0;
            tick = 50.0;
          }

          // Spatial Fail-Safe
          if (skillId == 0.0 && chosenTech != NeuralGojunaTechniqueAction.NONE) {
            if (distance < 10) { isCombo = true; fallbackCombo = true; skillId = 112.0; tick = 50.0; }
            else if (distance < 12 && limitlessUsable && Math.random() < 0.4) { isCombo = true; fallbackCombo = true; skillId = 204.0; tick = 25.0; }
            else if (distance < 16) { isCombo = true; fallbackCombo = true; skillId = 111.0; tick = 50.0; }
            else if (distance < 48) { isCombo = true; fallbackCombo = true; skillId = 113.0; tick = 50.0; }
          }
        }

        // --- D. EXECUTE TECHNIQUE ---
        if (skillId > 0.0) {
          // Launching restarts cnt_x, stores the skill id the handlers dispatch on, and keeps the
          // tick value in COOLDOWN_TICKS.
          entity.getPersistentData().m_128347_("cnt_x", 0.0);
          entity.getPersistentData().m_128347_("skill", skillId);
          entity.getPersistentData().m_128347_("COOLDOWN_TICKS", tick);

          // Reset counters
          entity.getPersistentData().m_128347_("cnt1", 0.0);
          entity.getPersistentData().m_128347_("cnt2", 0.0);
          entity.getPersistentData().m_128347_("cnt4", 0.0);
          entity.getPersistentData().m_128347_("cnt5", 0.0);
          entity.getPersistentData().m_128347_("cnt6", 0.0);
          entity.getPersistentData().m_128347_("cnt7", 0.0);
          entity.getPersistentData().m_128347_("cnt9", 0.0);

          // Initialize combat flags for rewarding hit detection & state metrics
          entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
          entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target_entity.m_21223_());
          
          // Skills 206, 207, 208 and 215 start with PRESS_Z held, and their handlers release it
          // later; Dismantle also sets cnt7 to 2 to enter its charge branch and forces the press
          // until it is released.
          if (skillId == 206.0 || skillId == 207.0 || skillId == 208.0 || skillId == 215.0) {
            entity.getPersistentData().m_128379_("PRESS_Z", true);
          } else if (skillId == 105.0) {
            // Dismantle charge-and-release state initialization
            entity.getPersistentData().m_128347_("cnt7", 2.0);
            entity.getPersistentData().m_128379_("JNC_ForcePressZ", true);
            entity.getPersistentData().m_128379_("PRESS_Z", true);
            entity.getPersistentData().m_128379_("JNC_DismantleReleased", false);
          }

          // Effects are added only when the level check passes; the cooldown effect lasts tick
          // ticks (e.g. 250 for Red), and combos use the combat cooldown effect instead.
          if (!entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
            if (isCombo) {
              entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), (int) tick, 0, false, false));
            } else {
              entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) tick, 0, false, false));
            }
          }

          // A fallback combo records 0 so its reward takes the idle branch. The override flag is
          // true only when the launched technique differs from chosenTech, e.g. the network chose
          // LAPSE_BLUE but skill 207 (REVERSAL_RED) launched.
          lastTriggeredSkill = fallbackCombo ? 0.0 : skillId;
          currentTechOverridden = !fallbackCombo && techniqueForSkill(skillId) != chosenTech;

          // The name is used only for logging; ids without a case are logged under a generic
          // prefix.
          String skillName = switch ((int) skillId) {
            case 105 -> "DISMANTLE_WORLD_CUT";
            case 106 -> "CLEAVE";
            case 107 -> "FIRE_ARROW_OPEN";
            case 111 -> "COMBO_1";
            case 112 -> "COMBO_2";
            case 113 -> "COMBO_3";
            case 120 -> "MALEVOLENT_SHRINE";
            case 204 -> "ROTATE_KICK";
            case 206 -> "LAPSE_BLUE";
            case 207 -> "REVERSAL_RED";
            case 208 -> "LAPSE_BLUE_PUNCH";
            case 215 -> "HOLLOW_PURPLE";
            case 220 -> "UNLIMITED_VOID";
            default -> "GOJUNA_SKILL_" + (int) skillId;
          };

          NeuralAILogger.logAttack(entity, skillName, (int) skillId, skillId, distance, (int) tick, false);
        } else {
          // With no launch the attack flag is raised instead, and the bookkeeping is set to idle
          // so the next reward uses the NONE or wasted-selection branch.
          entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
          lastTriggeredSkill = 0.0;
          currentTechOverridden = false;
        }
      }
    } else {
      // Without a live target the decision counter stays at zero and cnt_rest counts idle ticks;
      // on the 121st it resets and ResetCounterProcedure runs, so counters are cleared about every
      // 121 ticks.
      entity.getPersistentData().m_128347_("cnt_x", 0.0);
      entity.getPersistentData().m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1);
      if (entity.getPersistentData().m_128459_("cnt_rest") > 120) {
        entity.getPersistentData().m_128347_("cnt_rest", 0.0);
        ResetCounterProcedure.execute(entity);
      }
    }
  }

  /**
   * Rule-based pick tried in order, first match wins: last-stand Purple, Red against an expiring
   * enemy domain, range-based picks during a clash, then finishers on a helpless target; null
   * leaves the choice to the network.
   */
  private NeuralGojunaTechniqueAction selectTacticalTechnique(E entity, double distance, boolean inDomainActive, boolean domainClashing, float healthRatio, boolean targetDomainActive, int targetDomainDur, boolean targetHelpless, boolean limitlessUsable, boolean canPassive) {
    // 1. HP FINISHER: below 30% health, fire Hollow Purple once as a last stand
    if (healthRatio < 0.30f && distance < 40.0 && !inDomainActive && !entity.getPersistentData().m_128471_("JNC_GojunaPurpleLastStand")) {
      entity.getPersistentData().m_128379_("JNC_GojunaPurpleLastStand", true);
      return NeuralGojunaTechniqueAction.HOLLOW_PURPLE;
    }

    // 2. Target's domain is active with little time left while we have none: press with Red
    if (!inDomainActive && targetDomainActive && targetDomainDur <= 600 && distance < 24 && limitlessUsable) {
      return NeuralGojunaTechniqueAction.REVERSAL_RED;
    }

    // 3. During a domain clash, pick by range
    if (domainClashing) {
      if (distance <= 5.5) return NeuralGojunaTechniqueAction.CLEAVE;
      if (canPassive && distance < 12 && limitlessUsable) return NeuralGojunaTechniqueAction.ROTATE_KICK;
      if (distance <= 32 && limitlessUsable) return NeuralGojunaTechniqueAction.REVERSAL_RED;
      return NeuralGojunaTechniqueAction.DISMANTLE;
    }

    // 4. Helpless target: finish it
    if (targetHelpless) {
      if (distance <= 5.5) return NeuralGojunaTechniqueAction.CLEAVE;
      if (!inDomainActive) return NeuralGojunaTechniqueAction.HOLLOW_PURPLE;
      return NeuralGojunaTechniqueAction.DISMANTLE;
    }

    return null;
  }

  /**
   * Maps a launched skill id back to its technique so tick can compare it with the network's
   * choice; 1005 and 1007 map to Dismantle and Fire Arrow, 120 and 220 to domain expansion, and
   * unknown ids to null.
   */
  private static NeuralGojunaTechniqueAction techniqueForSkill(double skillId) {
    return switch ((int) skillId) {
      case 215 -> NeuralGojunaTechniqueAction.HOLLOW_PURPLE;
      case 107, 1007 -> NeuralGojunaTechniqueAction.FIRE_ARROW_OPEN;
      case 207 -> NeuralGojunaTechniqueAction.REVERSAL_RED;
      case 206 -> NeuralGojunaTechniqueAction.LAPSE_BLUE;
      case 208 -> NeuralGojunaTechniqueAction.LAPSE_BLUE_PUNCH;
      case 204 -> NeuralGojunaTechniqueAction.ROTATE_KICK;
      case 105, 1005 -> NeuralGojunaTechniqueAction.DISMANTLE;
      case 106 -> NeuralGojunaTechniqueAction.CLEAVE;
      case 111 -> NeuralGojunaTechniqueAction.COMBO_1;
      case 112 -> NeuralGojunaTechniqueAction.COMBO_2;
      case 113 -> NeuralGojunaTechniqueAction.COMBO_3;
      case 120, 220 -> NeuralGojunaTechniqueAction.DOMAIN_EXPANSION;
      default -> null;
    };
  }

  /**
   * One flag per technique slot, using the same conditions as the launch guards in sections B and
   * C, so the masked policy only picks what tick can launch.
   */
  private boolean[] buildLegalTechniqueMask(E entity, double distance, boolean canStart, boolean canPassive,
      boolean inDomainActive, boolean domainClashing, boolean limitlessUsable, boolean vsMahoraga, boolean mahoAdaptedDomain) {
    boolean[] legal = new boolean[NeuralGojunaTechniqueAction.values().length];
    // NONE is marked legal first, so the NONE slot is always left open.
    legal[NeuralGojunaTechniqueAction.NONE.getId()] = true;
    
    // Domain is allowed without canStart, but not while a domain is active, when adaptation blocks
    // it, or when this mob itself is in domain burnout.
    legal[NeuralGojunaTechniqueAction.DOMAIN_EXPANSION.getId()] = !mahoAdaptedDomain && !inDomainActive && !CombatStateObserver.isTargetInDomainBurnout(entity);
    legal[NeuralGojunaTechniqueAction.HOLLOW_PURPLE.getId()] = canStart && !inDomainActive;
    legal[NeuralGojunaTechniqueAction.FIRE_ARROW_OPEN.getId()] = canStart && (distance >= 8 || (inDomainActive && entity.getPersistentData().m_128459_("dust_amount") > 80.0));
    legal[NeuralGojunaTechniqueAction.REVERSAL_RED.getId()] = canStart && (!inDomainActive || domainClashing) && distance <= 32 && limitlessUsable;
    legal[NeuralGojunaTechniqueAction.LAPSE_BLUE.getId()] = canStart && limitlessUsable;
    legal[NeuralGojunaTechniqueAction.LAPSE_BLUE_PUNCH.getId()] = canStart && limitlessUsable;
    legal[NeuralGojunaTechniqueAction.ROTATE_KICK.getId()] = canPassive && distance < 12 && limitlessUsable;
    legal[NeuralGojunaTechniqueAction.DISMANTLE.getId()] = canStart;
    legal[NeuralGojunaTechniqueAction.CLEAVE.getId()] = canStart && distance <= 5.5 && !vsMahoraga;
    legal[NeuralGojunaTechniqueAction.COMBO_1.getId()] = canPassive && distance < 16;
    legal[NeuralGojunaTechniqueAction.COMBO_2.getId()] = canPassive && distance < 10;
    legal[NeuralGojunaTechniqueAction.COMBO_3.getId()] = canPassive && distance < 48;
    return legal;
  }

  /**
   * Renormalises the probabilities over legal slots and, if the predicted action is illegal,
   * resamples from the masked distribution; when the probability array is missing or sized
   * differently, the original result is returned unchanged.
   */
  private NeuralCombatEngine.PredictionResult maskPrediction(NeuralCombatEngine.PredictionResult result, boolean[] legal) {
    float[] probs = result.probabilities();
    if (probs == null || probs.length != legal.length) return result;

    // Worked example: probs {0.5, 0.3, 0.2} with the middle slot illegal give legalSum 0.7 and
    // masked {0.714, 0, 0.286}.
    float legalSum = 0f;
    int legalCount = 0;
    for (int i = 0; i < legal.length; i++) {
      if (legal[i]) { legalSum += probs[i]; legalCount++; }
    }

    float[] maskedProbs = new float[legal.length];
    for (int i = 0; i < legal.length; i++) {
      if (legal[i]) {
        // If the legal slots carry almost no probability (sum ≤ 1e-7) they share it evenly; three
        // legal slots each get 1/3.
        maskedProbs[i] = legalSum > 1e-7f ? probs[i] / legalSum : 1f / legalCount;
      }
    }

    int action = result.action();
    // A legal predicted action is kept; otherwise a random roll walks the cumulative masked
    // probabilities. In the example above, roll 0.8 passes 0.714 at slot 0 and stops at slot 2
    // where the total reaches 1.0.
    if (action < 0 || action >= legal.length || !legal[action]) {
      double roll = Math.random();
      double cumulative = 0.0;
      int lastLegal = NeuralGojunaTechniqueAction.NONE.getId();
      action = -1;
      for (int i = 0; i < legal.length; i++) {
        if (!legal[i]) continue;
        lastLegal = i;
        cumulative += maskedProbs[i];
        if (roll <= cumulative) { action = i; break; }
      }
      // Rounding can leave the cumulative total just below the roll; the last legal slot is then
      // taken, so action is always a valid index.
      if (action < 0) action = lastLegal;
    }

    // The log-probability comes from the masked distribution and is floored at 1e-7 to avoid the
    // log of zero; the critic value and entropy pass through unchanged.
    float logProb = (float) Math.log(Math.max(1e-7f, maskedProbs[action]));
    return new NeuralCombatEngine.PredictionResult(action, logProb, result.stateValue(), maskedProbs, result.entropy());
  }

  /**
   * Scores the action chosen last cycle; a technique earns its reward only if its own skill id was
   * actually launched, so overridden and fallback launches fall to the idle branches or score
   * nothing.
   */
  private float calculateTechniqueReward(E entity, LivingEntity target, int actionIndex, double distance, boolean domainClashing) {
    float reward = 0.0f;
    NeuralGojunaTechniqueAction action = NeuralGojunaTechniqueAction.fromIndex(actionIndex);
    
    // A hit counts as landed when the hit flag is set or the target lost more than 1% of its max
    // health since launch. E.g. health 80 at launch, 60 now, max 100: loss 20, ratio 0.2, landed.
    // A target that is dead counts as 0 health, so all its health at launch counts as lost.
    boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
    float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
    float currentHp = (target != null && target.m_6084_()) ? target.m_21223_() : 0.0f;
    float targetHpLoss = Math.max(0.0f, initialTargetHp - currentHp);
    // Without a target the max falls back to 100; otherwise it is floored at 1 to avoid dividing
    // by zero.
    float targetMaxHp = target != null ? Math.max(1.0f, target.m_21233_()) : 100.0f;
    float damageRatio = targetHpLoss / targetMaxHp;
    boolean landed = hitConfirmed || damageRatio > 0.01f;

    // Each landed technique earns a base plus a damage-scaled bonus, and each miss a fixed
    // penalty; the larger the base, the more the network prefers that technique after success.
    if (action == NeuralGojunaTechniqueAction.ROTATE_KICK && lastTriggeredSkill == 204.0) {
      reward += landed ? (3.5f + damageRatio * 15.0f) : -1.5f;
    } else if (action == NeuralGojunaTechniqueAction.LAPSE_BLUE && lastTriggeredSkill == 206.0) {
      reward += landed ? (4.0f + damageRatio * 15.0f) : -1.5f;
    } else if (action == NeuralGojunaTechniqueAction.REVERSAL_RED && lastTriggeredSkill == 207.0) {
      // Red's base is 5 at 6 or less and at 12 or more, 3 in between; e.g. landed at distance 4
      // with ratio 0.1 gives 5 + 1.8 = 6.8. The distance is the one measured this cycle, not at
      // launch.
      reward += landed ? ((distance <= 6.0 || distance >= 12.0) ? 5.0f : 3.0f) + (damageRatio * 18.0f) : -2.0f;
    } else if (action == NeuralGojunaTechniqueAction.LAPSE_BLUE_PUNCH && lastTriggeredSkill == 208.0) {
      reward += landed ? (distance <= 6.0 ? 6.0f : 2.0f) + (damageRatio * 20.0f) : -2.0f;
    } else if (action == NeuralGojunaTechniqueAction.HOLLOW_PURPLE && lastTriggeredSkill == 215.0) {
      reward += landed ? 7.0f + (damageRatio * 25.0f) : -3.0f;
    } else if (action == NeuralGojunaTechniqueAction.DISMANTLE && (lastTriggeredSkill == 105.0 || lastTriggeredSkill == 1005.0)) {
      reward += landed ? 5.0f + (damageRatio * 15.0f) : -1.5f;
    } else if (action == NeuralGojunaTechniqueAction.CLEAVE && lastTriggeredSkill == 106.0) {
      reward += landed ? (distance <= 5.0 ? 6.0f : 2.0f) + (damageRatio * 20.0f) : -2.0f;
    } else if (action == NeuralGojunaTechniqueAction.FIRE_ARROW_OPEN && (lastTriggeredSkill == 107.0 || lastTriggeredSkill == 1007.0)) {
      reward += landed ? 8.0f + (damageRatio * 25.0f) : -3.0f;
    } else if ((action == NeuralGojunaTechniqueAction.COMBO_1 && lastTriggeredSkill == 111.0) ||
               (action == NeuralGojunaTechniqueAction.COMBO_2 && lastTriggeredSkill == 112.0) ||
               (action == NeuralGojunaTechniqueAction.COMBO_3 && lastTriggeredSkill == 113.0)) {
      reward += landed ? 3.5f + (damageRatio * 15.0f) : -1.5f;
    } else if (action == NeuralGojunaTechniqueAction.DOMAIN_EXPANSION && (lastTriggeredSkill == 120.0 || lastTriggeredSkill == 220.0)) {
      // Domain: the 4-point penalty applies only when this mob has no domain effect and nothing
      // landed; otherwise 6 plus up to 15 by damage. A clash adds 2 either way.
      reward += (!entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) && !landed) ? -4.0f : 6.0f + (damageRatio * 15.0f);
      if (domainClashing) reward += 2.0f;
    } else if (action != NeuralGojunaTechniqueAction.NONE && lastTriggeredSkill == 0.0) {
      reward -= 0.5f; // Idle/wasted technique selection penalty
    } else if (action == NeuralGojunaTechniqueAction.NONE && lastTriggeredSkill == 0.0) {
      reward += 0.2f; // small reward for choosing to hold back
    }

    // The hit flag is cleared after scoring so one hit is not credited twice.
    entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
    return reward;
  }

  /**
   * Runs every tick while the domain effect is present: it aims and raises the attack flag inside
   * the domain and near its rim, and also when dust is saturated; it never sets a skill id itself.
   */
  private void handleActiveDomain(E entity, LivingEntity target) {
    double domainRadius = CombatStateObserver.getDomainRadius(entity);
    Vec3 domainCenter = CombatStateObserver.getDomainCenter(entity);

    if (target != null && target.m_6084_()) {
      entity.lookAtSecurely(target);
      // Distance to the centre is horizontal only (x and z), so a target above or below the centre
      // still counts as inside the radius.
      double distToCenter = Math.sqrt(Math.pow(target.m_20185_() - domainCenter.f_82479_, 2) + Math.pow(target.m_20189_() - domainCenter.f_82481_, 2));
      double distToTarget = entity.m_20270_(target);
      boolean domainClashing = CombatStateObserver.isDomainClashing(entity, target);
      double dustAmount = entity.getPersistentData().m_128459_("dust_amount");

      // Domain state is logged every 40 game ticks.
      if (entity.m_9236_().m_46467_() % 40 == 0) {
        NeuralAILogger.logDomain(entity, domainClashing ? "DOMAIN_CLASH" : "COMBINED_VOID_SHRINE", dustAmount, domainRadius);
      }

      boolean targetBrainOverload = target.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())
          || target.m_21023_(MobEffects.f_19597_)
          || target.m_21023_(JujutsucraftModMobEffects.STUN.get())
          || target.getPersistentData().m_128459_("skill") == -999.0;

      // Inside the radius the attack flag is raised when idle and within 24 of an overloaded or
      // clashing target, or within 20 otherwise; all three branches have the same effect.
      if (distToCenter <= domainRadius) {
        if (targetBrainOverload && distToTarget <= 24 && entity.getPersistentData().m_128459_("skill") == 0.0) {
          entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        } else if (domainClashing && distToTarget <= 24 && entity.getPersistentData().m_128459_("skill") == 0.0) {
          entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        } else if (distToTarget <= 20 && entity.getPersistentData().m_128459_("skill") == 0.0) {
          entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        }
      }

      // In the rim band from radius − 6 to radius + 4 (14 to 24 for radius 20) the mob aims at the
      // target's mid-height and attacks within 20 when idle.
      if (distToCenter > domainRadius - 6.0 && distToCenter < domainRadius + 4.0) {
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0));
        if (distToTarget <= 20 && entity.getPersistentData().m_128459_("skill") == 0.0) {
          entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        }
      }

      // Malevolent Shrine Dust Thermobaric Fuga Synergy:
      if (dustAmount >= 80.0 && entity.getPersistentData().m_128459_("skill") == 0.0) {
        entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        if (entity.m_9236_().m_46467_() % 20 == 0) {
          NeuralAILogger.logReaction(entity, "DOMAIN_FUGA_PRIMED", "Malevolent Shrine dust saturated (" + String.format("%.0f/200.0", dustAmount) + ")! Priming thermobaric Fuga explosion.");
        }
      }
    }
  }

  /**
   * Rotate Kick only needs facing; the start log fires while cnt1 is at most 1.
   */
  private void handleActiveRotateKick(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      entity.lookAtSecurely(target);
      double cnt1 = entity.getPersistentData().m_128459_("cnt1");
      if (cnt1 <= 1.0) {
        NeuralAILogger.logReaction(entity, "ROTATE_KICK_START", "Executing Cursed Technique Rotate Kick (Dist: " + String.format("%.1f", distance) + "m)");
      }
    }
  }

  private void handleActiveBlue(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      // Blue aims low, at a quarter of the target's height, and 5 ticks ahead along the target's
      // velocity; a velocity of (0.2, 0, 0) shifts the aim 1 block.
      Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.25, 0);
      Vec3 targetVel = target.m_20184_();
      Vec3 predictedAimPos = targetCenter.m_82549_(targetVel.m_82490_(5.0));

      boolean targetAttacking = target.getPersistentData().m_128459_("Damage") > 0 || target.getPersistentData().m_128459_("skill") != 0.0 || target.f_20911_;
      // An attacking target within 6 lifts the aim by 1.5 blocks, unless the flag read through
      // m_6144_ is already set.
      if (targetAttacking && distance < 6.0 && !entity.m_6144_()) {
        predictedAimPos = predictedAimPos.m_82520_(0, 1.5, 0);
      }

      // The aim point is clamped to arena bounds before use.
      predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
      entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

      double cnt1 = entity.getPersistentData().m_128459_("cnt1");
      double cnt6 = entity.getPersistentData().m_128459_("cnt6");
      boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
      net.velvaro.ai.metacognition.CognitiveStance stance = entity.getMetacognition().getCurrentStance();

      // The release flag is reset at the start of each cast (cnt1 ≤ 1), so the previous cast's
      // release does not block this one.
      if (cnt1 <= 1.0) {
        entity.getPersistentData().m_128379_("JNC_BlueReleased", false);
      }

      // While the press is held and unreleased, release triggers are checked in order: max chants
      // (cnt6 ≥ 3), a lethal cast, an attacking target within 8, an approaching target after one
      // chant, or OVERDRIVE after one chant.
      if (pressingZ && !entity.getPersistentData().m_128471_("JNC_BlueReleased")) {
        // Approaching means a velocity measure above 0.15 within 12 blocks.
        boolean targetApproaching = targetVel.m_82556_() > 0.15 && distance < 12.0;
        boolean closeQuarters = distance < 8.0;
        boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
        boolean hasMinimumChant = cnt6 >= 1.0;
        boolean maxChants = cnt6 >= 3.0;

        boolean triggerRelease = false;
        String reason = "";

        if (maxChants) {
          triggerRelease = true;
          reason = "MAX_CHANTS_REACHED";
        } else if (targetLethal) {
          triggerRelease = true;
          reason = "LETHAL_INTERRUPT";
        } else if (closeQuarters && targetAttacking) {
          triggerRelease = true;
          reason = "MELEE_PRESSURE_CANCEL";
        } else if (targetApproaching && hasMinimumChant) {
          triggerRelease = true;
          reason = "DEFENSIVE_ORBIT_DEPLOYMENT";
        } else if (stance == net.velvaro.ai.metacognition.CognitiveStance.OVERDRIVE && hasMinimumChant) {
          triggerRelease = true;
          reason = "OVERDRIVE_EXECUTION";
        }

        if (triggerRelease) {
          entity.getPersistentData().m_128379_("PRESS_Z", false);
          entity.getPersistentData().m_128379_("JNC_BlueReleased", true);
          NeuralAILogger.logReaction(entity, "BLUE_RELEASE", String.format("Unleashed Cursed Technique Lapse: Blue! [Chants: %.0f, Dist: %.1fm, Reason: %s]", cnt6, distance, reason));
        }
      } else if (entity.getPersistentData().m_128471_("JNC_BlueReleased")) {
        entity.getPersistentData().m_128379_("PRESS_Z", false);
      }

      // On tick 1 of the cast the m_20260_ flag is set for a defensive orbit when the target is
      // closer than 10 or the stance is EVASIVE_RESET, with at least one chant counted; it is
      // cleared on later ticks.
      if (cnt1 == 1.0) {
        boolean defensiveOrbit = (distance < 10.0 || stance == net.velvaro.ai.metacognition.CognitiveStance.EVASIVE_RESET) && cnt6 >= 1.0;
        entity.m_20260_(defensiveOrbit);
      } else if (cnt1 > 1.0) {
        if (entity.m_6144_()) entity.m_20260_(false);
      }
    }
  }

  private void handleActiveRed(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
      Vec3 targetVel = target.m_20184_();
      // Lead grows with distance and caps at 1.0: at 20 blocks the factor is 0.7, giving 7 ticks
      // of lead, and from about 28.6 blocks on it is the full 10 ticks.
      double leadFactor = Math.min(1.0, distance * 0.035);
      Vec3 predictedAimPos = targetCenter.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
      predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
      
      entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

      double cnt1 = entity.getPersistentData().m_128459_("cnt1");
      double cnt6 = entity.getPersistentData().m_128459_("cnt6");
      boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
      net.velvaro.ai.metacognition.CognitiveStance stance = entity.getMetacognition().getCurrentStance();

      // Before cnt1 reaches 20 Red only aims, and the release flag stays cleared; release checks
      // start at tick 20.
      if (cnt1 < 20.0) {
        entity.getPersistentData().m_128379_("JNC_RedReleased", false);
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);
        return;
      }

      // Point blank (≤ 5.5) always releases; otherwise a lethal cast does, or max chants (≥ 3)
      // combined with damage taken, a still target beyond 12, or a 15% roll on every 20th game
      // tick, or OVERDRIVE at max chants.
      if (pressingZ && !entity.getPersistentData().m_128471_("JNC_RedReleased")) {
        boolean pointBlank = distance <= 5.5;
        boolean maxChants = cnt6 >= 3.0;
        boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
        boolean takingDamage = entity.getPersistentData().m_128459_("Damage") > 0;
        boolean targetStalling = targetVel.m_82556_() < 0.05 && distance > 12.0;

        boolean triggerRelease = false;
        String reason = "";

        if (pointBlank) {
          triggerRelease = true;
          reason = maxChants ? "MAX_CHANT_SHOTGUN_BURST" : "EARLY_SHOTGUN_BURST";
        } else if (targetLethal) {
          triggerRelease = true;
          reason = "LETHAL_INTERRUPT";
        } else if (maxChants && (takingDamage || targetStalling || (entity.m_9236_().m_46467_() % 20 == 0 && Math.random() < 0.15))) {
          triggerRelease = true;
          reason = "MAX_CHANTS_RANGED_FIRE";
        } else if (stance == net.velvaro.ai.metacognition.CognitiveStance.OVERDRIVE && maxChants) {
          triggerRelease = true;
          reason = "OVERDRIVE_EXECUTION";
        }

        if (triggerRelease) {
          entity.getPersistentData().m_128379_("PRESS_Z", false);
          entity.getPersistentData().m_128379_("JNC_RedReleased", true);
          // The logged damage counts at least 5 chants: cnt6 of 2 logs 40 × 1.5 = 60, cnt6 of 7
          // logs 40 × 1.7 = 68. The value only goes to the log.
          double baseDamage = 40.0 * (1.0 + (Math.max(cnt6, 5.0) * 0.1));
          NeuralAILogger.logReaction(entity, "RED_RELEASE", String.format("Discharged Cursed Technique Reversal: Red! [Chants: %.0f, Base Dmg: %.1f, Dist: %.1fm, Reason: %s]", cnt6, baseDamage, distance, reason));
        }
      } else if (entity.getPersistentData().m_128471_("JNC_RedReleased")) {
        entity.getPersistentData().m_128379_("PRESS_Z", false);
      }
    }
  }

  private void handleActiveBluePunch(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
      Vec3 targetVel = target.m_20184_();
      double leadFactor = Math.min(1.0, distance * 0.035);
      Vec3 predictedAimPos = targetCenter.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
      predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
      
      entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

      double cnt1 = entity.getPersistentData().m_128459_("cnt1");
      double cnt5 = entity.getPersistentData().m_128459_("cnt5");
      boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
      net.velvaro.ai.metacognition.CognitiveStance stance = entity.getMetacognition().getCurrentStance();

      if (cnt1 <= 1.0) {
        entity.getPersistentData().m_128379_("JNC_BluePunchReleased", false);
      }

      // Release is only considered from cnt1 13 on: the target pulled within 5.5, cnt5 reaching
      // 4.5, or OVERDRIVE within 7.
      if (cnt1 >= 13.0 && pressingZ && !entity.getPersistentData().m_128471_("JNC_BluePunchReleased")) {
        boolean targetPulledIn = distance <= 5.5;
        boolean channelTimeout = cnt5 >= 4.5;

        if (targetPulledIn || channelTimeout || (stance == net.velvaro.ai.metacognition.CognitiveStance.OVERDRIVE && distance <= 7.0)) {
          entity.getPersistentData().m_128379_("PRESS_Z", false);
          entity.getPersistentData().m_128379_("JNC_BluePunchReleased", true);
          // When the target is more than 1 block higher and the m_20096_ check fails, the m_20260_
          // flag is set; otherwise it is set on a 40% roll.
          boolean targetAirborne = !target.m_20096_() && target.m_20186_() - entity.m_20186_() > 1.0;
          entity.m_20260_(targetAirborne || Math.random() < 0.4);
          NeuralAILogger.logReaction(entity, "BLUE_PUNCH_RELEASE", String.format("Triggered Blue Punch finisher on pulled target! [Dist: %.1fm, Timeout: %b, DiveSlam: %b]", distance, channelTimeout, entity.m_6144_()));
        }
      } else if (entity.getPersistentData().m_128471_("JNC_BluePunchReleased")) {
        entity.getPersistentData().m_128379_("PRESS_Z", false);
      } else if (cnt1 > 16.0) {
        if (entity.m_6144_()) entity.m_20260_(false);
      }
    }
  }

  private void handleActiveHollowPurple(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
      Vec3 targetVel = target.m_20184_();
      // Purple leads less: the factor caps at 0.8, so distance 20 gives 0.4 (4 ticks of lead) and
      // 40 or more gives 8.
      double leadFactor = Math.min(0.8, distance * 0.02);
      Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
      predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
      
      entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

      double cnt1 = entity.getPersistentData().m_128459_("cnt1");
      double cnt6 = entity.getPersistentData().m_128459_("cnt6");
      double cnt2 = entity.getPersistentData().m_128459_("cnt2");
      boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
      net.velvaro.ai.metacognition.CognitiveStance stance = entity.getMetacognition().getCurrentStance();
      float healthRatio = entity.m_21223_() / Math.max(1.0f, entity.m_21233_());

      // Ticks before 19 only aim.
      if (cnt1 < 19.0) {
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);
        return;
      }

      if (pressingZ) {
        boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
        boolean criticalDanger = healthRatio < 0.2f && target.getPersistentData().m_128459_("Damage") > 0;
        boolean maxChants = cnt6 >= 5.0;
        boolean sufficientChants = cnt6 >= 3.0;
        // Release when chants reach 5, health is below 40% from cnt1 20 on, a lethal cast is seen,
        // health is below 20% while the target's Damage value is positive, or 3+ chants within 12
        // in OVERDRIVE.
        boolean lowHpNukeReady = healthRatio < 0.4f && cnt1 >= 20.0;

        boolean triggerRelease = false;
        if (maxChants || lowHpNukeReady || targetLethal || criticalDanger || (sufficientChants && distance < 12.0 && stance == net.velvaro.ai.metacognition.CognitiveStance.OVERDRIVE)) {
          triggerRelease = true;
        }

        if (triggerRelease) {
          entity.getPersistentData().m_128379_("PRESS_Z", false);
          pressingZ = false;
        }
      }

      // Runs once per cast, since cnt2 leaves 0 here. Health below 40% or 5 chants sets cnt2 to 2
      // and the flag; otherwise cnt2 becomes 1. It also runs at tick 19 if PRESS_Z was already
      // false.
      if (!pressingZ && cnt2 == 0.0) {
        boolean triggerNuke = healthRatio < 0.4f || cnt6 >= 5.0;
        if (triggerNuke) {
          entity.getPersistentData().m_128347_("cnt2", 2.0);
          entity.m_20260_(true);
        } else {
          entity.getPersistentData().m_128347_("cnt2", 1.0);
          entity.m_20260_(false);
        }

        // These figures only go to the log: 3 chants give a multiplier of 1.3 and a point-blank
        // value of 104.
        double powerMultiplier = 1.0 + (cnt6 * 0.1);
        double maxPointBlankDmg = 80.0 * powerMultiplier;
        String reason = healthRatio < 0.4f ? "LOW_HP_NUKE" : (cnt6 >= 5.0 ? "MAX_CHANTS_REACHED" : "EARLY_INTERRUPT");
        NeuralAILogger.logReaction(entity, "PURPLE_RELEASE", String.format("Unleashed Secret Art: Hollow Purple! [Chants: %.0f, Mult: %.1fx, PointBlankDmg: %.1f, Dist: %.1fm, 200%% Nuke: %b, Reason: %s]", cnt6, powerMultiplier, maxPointBlankDmg, distance, triggerNuke, reason));
      }

      // The aim is refreshed from tick 20 to 28; after 28 the flag is cleared.
      if (cnt1 >= 20.0 && cnt1 <= 28.0) {
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);
      }

      if (cnt1 > 28.0) {
        if (entity.m_6144_()) entity.m_20260_(false);
      }
    }
  }

  private void handleActiveDismantle(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
      Vec3 targetVel = target.m_20184_();
      // Lead is capped at 1.2; 15 blocks gives 0.6, or 6 ticks of lead.
      double leadFactor = Math.min(1.2, distance * 0.04);
      Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
      
      entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

      double cnt1 = entity.getPersistentData().m_128459_("cnt1");
      double cnt7 = entity.getPersistentData().m_128459_("cnt7");
      double cnt6 = entity.getPersistentData().m_128459_("cnt6");

      // cnt7 2 is the charge state set at launch. Full charge (cnt6 ≥ 5) always releases; the
      // other triggers need one chant or 8 ticks, except a target within 2, which releases at
      // once.
      if (cnt7 == 2.0) {
        if (!entity.getPersistentData().m_128471_("JNC_DismantleReleased")) {
          boolean shouldRelease = false;
          if (cnt6 >= 5.0) {
            shouldRelease = true;
          } else {
            boolean minChargeReached = cnt6 >= 1.0 || cnt1 >= 8;
            boolean immediateMeleeDanger = distance <= 2.0;
            // Approaching here means within 4 or a velocity measure above 0.25.
            boolean targetApproaching = (distance < 4.0 || targetVel.m_82556_() > 0.25) && minChargeReached;
            boolean targetAttacking = (target.getPersistentData().m_128459_("Damage") > 0 || target.getPersistentData().m_128459_("skill") != 0.0) && minChargeReached;
            boolean tooCloseToHold = distance <= 6.0 && minChargeReached;

            if (tooCloseToHold || immediateMeleeDanger || targetApproaching || targetAttacking) {
              shouldRelease = true;
            }
          }

          if (shouldRelease) {
            entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
            entity.getPersistentData().m_128379_("PRESS_Z", false);
            entity.getPersistentData().m_128379_("JNC_DismantleReleased", true);
            boolean worldCutTriggered = cnt6 >= 5.0;
            NeuralAILogger.logReaction(entity, "DISMANTLE_RELEASE", String.format("Unleashed charged Dismantle! [Chants: %.0f, Ticks: %.0f, Dist: %.1fm, WorldCut: %b]", cnt6, cnt1, distance, worldCutTriggered));
          } else {
            // Until release both press flags are set again every tick, so the charge keeps
            // holding.
            entity.getPersistentData().m_128379_("JNC_ForcePressZ", true);
            entity.getPersistentData().m_128379_("PRESS_Z", true);
          }
        } else {
          entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
          entity.getPersistentData().m_128379_("PRESS_Z", false);
        }
      } else {
        // Outside the charge state the force and release flags are cleared, ready for the next
        // charge.
        entity.getPersistentData().m_128379_("JNC_ForcePressZ", false);
        entity.getPersistentData().m_128379_("JNC_DismantleReleased", false);
      }

      // With cnt7 at 1, a target within 4, the m_20096_ check passing and cnt_backstep at 0 or
      // below, the mob backsteps, holding PRESS_S only around the backstep call and then setting
      // cnt_backstep to 15.
      if (cnt7 == 1.0) {
        if (distance < 4.0 && entity.m_20096_() && entity.getPersistentData().m_128459_("cnt_backstep") <= 0) {
          entity.getPersistentData().m_128379_("PRESS_S", true);
          WhenBackStepProcedure.execute(entity.m_9236_(), entity);
          entity.getPersistentData().m_128379_("PRESS_S", false);
          entity.getPersistentData().m_128347_("cnt_backstep", 15.0);
        }
      }
    }
  }

  private void handleActiveCleave(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      double cnt2 = entity.getPersistentData().m_128459_("cnt2");
      double cnt1 = entity.getPersistentData().m_128459_("cnt1");

      // cnt2 0 is the chant phase; from cnt1 6 to 22 the mob adds 0.18 of velocity per tick toward
      // a target between 1.2 and 5.5 away, which keeps it inside Cleave's 5.5 launch range.
      if (cnt2 == 0.0) {
        // Chant & Approach frames:
        entity.lookAtSecurely(target);
        if (cnt1 >= 6 && cnt1 <= 22 && distance > 1.2 && distance < 5.5) {
          Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
          entity.m_20256_(entity.m_20184_().m_82549_(toTarget.m_82490_(0.18)));
        }
      } else if (cnt2 == 1.0) {
        // Execution frames: aim at the ground level beneath the target
        Vec3 groundTarget = new Vec3(target.m_20185_(), Math.min(entity.m_20186_(), target.m_20186_()), target.m_20189_());
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, groundTarget);
      }
    }
  }

  private void handleActiveOpen(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
      Vec3 targetVel = target.m_20184_();
      // Lead is capped at 1.5; 10 blocks gives 0.5, or 5 ticks of lead.
      double leadFactor = Math.min(1.5, distance * 0.05);
      Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
      
      entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

      double cnt1 = entity.getPersistentData().m_128459_("cnt1");
      double cnt6 = entity.getPersistentData().m_128459_("cnt6");
      boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
      boolean inDomain = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
      double dustAmount = entity.getPersistentData().m_128459_("dust_amount");

      // At cnt1 1 the release flag is reset and the ignition is logged.
      if (cnt1 == 1.0) {
        entity.getPersistentData().m_128379_("JNC_FugaReleased", false);
        NeuralAILogger.logFireArrow(entity, "IGNITION_START", cnt6, 46.0, distance);
      }

      // In the release window (cnt1 15 to 31), an approaching target (within 6 or velocity measure
      // above 0.2), an attacking target, 5 chants, or domain dust above 80 triggers an early
      // discharge; without a trigger PRESS_Z is left unchanged.
      if (cnt1 >= 15.0 && cnt1 <= 31.0) {
        if (!entity.getPersistentData().m_128471_("JNC_FugaReleased") && pressingZ) {
          boolean targetApproaching = distance < 6.0 || targetVel.m_82556_() > 0.2;
          boolean targetAttacking = target.getPersistentData().m_128459_("Damage") > 0 || target.getPersistentData().m_128459_("skill") != 0.0 || target.f_20911_;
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

  private void handleActiveCombo1(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      double cnt1 = entity.getPersistentData().m_128459_("cnt1");

      // Combo 1 faces the target until tick 12. During ticks 12 to 14 it aims 3 ticks ahead and,
      // for a target more than 1 block higher, raises its own vertical motion to at least 0.35. It
      // logs the finisher at 15.
      if (cnt1 < 12.0) {
        entity.lookAtSecurely(target);
      } else if (cnt1 < 15.0) {
        Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        Vec3 targetVel = target.m_20184_();
        Vec3 leadTarget = targetCenter.m_82549_(targetVel.m_82490_(3.0));
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, leadTarget);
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

  private void handleActiveCombo2(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      double cnt5 = entity.getPersistentData().m_128459_("cnt5");
      entity.lookAtSecurely(target);

      // Combo 2 moves 0.12 per tick toward a target 0.8 to 4.5 away while cnt5 is from 8 to 12,
      // and logs at 8.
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

  private void handleActiveCombo3(E entity, LivingEntity target) {
    if (target != null && target.m_6084_()) {
      double distance = HitboxDistanceHelper.execute(entity, target);
      if (distance >= 999.0) distance = entity.m_20270_(target);
      double cnt5 = entity.getPersistentData().m_128459_("cnt5");
      entity.lookAtSecurely(target);

      // Combo 3 only faces the target and logs its phases at cnt5 1 and 6.
      if (cnt5 == 1.0) {
        NeuralAILogger.logCombo(entity, 3, "BACK_LEAP_START", 0.0, distance);
      } else if (cnt5 == 6.0) {
        NeuralAILogger.logCombo(entity, 3, "SPREAD_FAN_SLASHES", 30.0, distance);
      }
    }
  }
}
