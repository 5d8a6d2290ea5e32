/*
 * Drives a mob's combat against its brain target through a learning loop. On start or a target
 * switch it observes a state vector, asks the per-target NeuralCombatEngine for an action and sets
 * it on the entity; every 15 ticks it scores the last window with CombatRewardFunction, records
 * the transition, updates the metacognition monitor and picks again. On a switch or on stop, a
 * pending step is finalized once at least 5 ticks have passed or the target died, and the old
 * target's engine is saved asynchronously. previousState, currentActionIndex, currentLogProb and
 * currentStateValue carry one pending transition between calls, so an action must be selected
 * before any learning step.
 */
package net.velvaro.entity.ai.behaviour;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.registry.MobEffectsRegistry;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.TargetIdentityResolver;
import net.velvaro.ai.memory.OpponentMemory;
import net.velvaro.ai.memory.OpponentMemoryManager;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.metacognition.MetacognitiveMonitor;
import net.velvaro.ai.reward.CombatRewardFunction;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.telemetry.EntityTelemetry;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Neural combat behaviour that learns and picks a combat action in fixed decision steps.
 */
public class NeuralCombatBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {
    /**
     * The behaviour can only start while the f_26372_ memory holds a value; getMemoryRequirements
     * hands this list to the library.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORIES = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT)
    );

    // Combat Actions Indices
    public static final int ACTION_RUSH = 0;
    public static final int ACTION_CIRCLE_LEFT = 1;
    public static final int ACTION_CIRCLE_RIGHT = 2;
    public static final int ACTION_RETREAT = 3;
    public static final int ACTION_COUNTER = 4;
    public static final int ACTION_DIAGONAL_ADVANCE_LEFT = 5;
    public static final int ACTION_DIAGONAL_ADVANCE_RIGHT = 6;
    public static final int ACTION_DIAGONAL_RETREAT_LEFT = 7;
    public static final int ACTION_DIAGONAL_RETREAT_RIGHT = 8;
    public static final int ACTION_TACTICAL_FLANK = 9;
    public static final int ACTION_COVER_ALLY = 10;

    /**
     * One observer per behaviour instance; it is reset on every start and target switch so its
     * tendency ratios describe only the current target.
     */
    private final CombatStateObserver stateObserver = new CombatStateObserver();
    /**
     * Cached by m_6114_ and replaced in tick; tick compares it by reference with the brain's
     * target to detect a switch.
     */
    private LivingEntity target;

    // Tracking step array state and logprob
    private float[] previousState;
    /**
     * -1 means no action has been chosen; tick and stop skip the terminal update while it holds
     * -1.
     */
    private int currentActionIndex = -1;
    /**
     * Log probability and state value from the last predict call, passed unchanged into
     * recordExperience so the stored transition matches the policy output that chose the action.
     */
    private float currentLogProb = 0.0f;
    private float currentStateValue = 0.0f;
    /**
     * Ticks since the last decision; 15 triggers a learning step, and at least 5 are needed before
     * a partial step is finalized on a switch or stop.
     */
    private int decisionTicks = 0;
    private boolean wasTargetValid = false;
    /**
     * Ratios of m_21223_ to m_21233_ at the start of the current window; rewards and deltas are
     * measured against them.
     */
    private float previousMobHealth = 1.0f;
    private float previousTargetHealth = 1.0f;

    public NeuralCombatBehaviour() {
        // With no timeout the behaviour runs until shouldKeepRunning returns false.
        noTimeout();
    }

    /**
     * Helper method to get the mob-specific dynamic neural engine instance (Locked to TOJI baseline).
     */
    public static NeuralCombatEngine getLearningEngine() {
        // Uses the fixed key "neural_toji" and the identity resolved for a null target; the
        // engine's output size is the number of NeuralCombatAction values.
        return BrainProfileManager.getBrain("neural_toji", TargetIdentityResolver.resolve(null), NeuralCombatAction.values().length);
    }

    /**
     * Helper method to get the mob-specific dynamic neural engine instance based on target.
     */
    public static NeuralCombatEngine getLearningEngine(String brainKey, LivingEntity target) {
        // Same lookup as above, but the key and target identity come from the caller, so each
        // brain key and target identity pair maps to its own engine.
        return BrainProfileManager.getBrain(brainKey, TargetIdentityResolver.resolve(target), NeuralCombatAction.values().length);
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORIES;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Caches the target here so start can use it; returns false when there is none or
        // isValidCombatTarget rejects it.
        this.target = BrainUtils.getTargetOfEntity(entity);
        return this.target != null && BaseNeuralEntity.isValidCombatTarget(entity, this.target);
    }

    @Override
    protected void start(E entity) {
        // Baselines for the first reward; the target's ratio falls back to 1.0 when the target is
        // null or m_6084_ is false.
        this.previousMobHealth = entity.m_21223_() / entity.m_21233_();
        this.previousTargetHealth = target != null && target.m_6084_() ? target.m_21223_() / target.m_21233_() : 1.0f;
        this.wasTargetValid = BaseNeuralEntity.isValidCombatTarget(entity, target);
        // Reset comes before updateTendencies and observeState so nothing from an earlier target
        // leaks into the first observation.
        this.stateObserver.reset(this.target);
        this.stateObserver.updateTendencies(entity, this.target);

        // Track OpponentMemory profile and output behavioral target analysis log
        OpponentMemory memory = OpponentMemoryManager.getOrCreateProfile(target);
        if (memory != null) {
            // Incremented before the count is read, so the logged encounter number includes this
            // engagement.
            memory.incrementEncounters();
            String techName = memory.getTechniqueName();
            double techId = memory.getPrimaryTechniqueId();
            int enc = memory.getEncountersCount();
            int wins = memory.getWinsAgainst();
            int losses = memory.getLossesAgainst();
            NeuralAILogger.log(entity, "COMBAT", String.format(
                    "Engaged target: %s | Technique: %s (ID: %.0f) | Grade: %s | Encounters: %d (W:%d, L:%d) | Distance: %.1fm",
                    target.m_7755_().getString(), techName, techId, memory.getGradeName(), enc, wins, losses, entity.m_20270_(target)
            ));
        } else {
            // getOrCreateProfile returned null, so only the name and distance are logged.
            NeuralAILogger.log(entity, "COMBAT", "Engaged target: " + target.m_7755_().getString() + " | Distance: " + String.format("%.1fm", entity.m_20270_(target)));
        }

        this.previousState = this.stateObserver.observeState(entity, this.target);
        // Restarting the counter puts the first learning step 15 ticks after the engagement
        // begins.
        this.decisionTicks = 0;
        // Chooses the first action immediately so currentActionIndex and the stored log
        // probability are set before any tick learns from them.
        this.selectAndExecuteAction(entity);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        LivingEntity currentTarget = BrainUtils.getTargetOfEntity(entity);
        // Keeps running only while a target exists, passes isValidCombatTarget and the entity's
        // m_6084_ is true.
        return currentTarget != null && BaseNeuralEntity.isValidCombatTarget(entity, currentTarget) && entity.m_6084_();
    }

    @Override
    protected void tick(E entity) {
        LivingEntity currentTarget = BrainUtils.getTargetOfEntity(entity);
        // Losing the target clears the memory and calls m_6710_(null); shouldKeepRunning then
        // fails and stop records the pending step.
        if (currentTarget == null || !BaseNeuralEntity.isValidCombatTarget(entity, currentTarget)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            entity.m_6710_(null);
            return;
        }

        // Target switch tracking and target engine swapping
        if (this.target != currentTarget) {
            // this.target still refers to the old target here, so hasTargetDied checks the one
            // being left; fragments under 5 ticks with a live target are dropped.
            if (this.previousState != null && this.currentActionIndex != -1 && (this.decisionTicks >= 5 || this.hasTargetDied())) {
                this.finalizeTargetExperience(entity, this.hasTargetDied());
            }

            // The old engine is saved under brainKey + "::" + identity id before this.target
            // changes, because later lookups resolve from the new target.
            if (this.target != null) {
                NeuralCombatEngine oldEngine = BrainProfileManager.getBrain(entity.getBrainKey(), TargetIdentityResolver.resolve(this.target), NeuralCombatAction.values().length);
                BrainProfileManager.saveBrainAsync(entity.getBrainKey() + "::" + TargetIdentityResolver.resolve(this.target).id(), oldEngine);
            }

            // Baselines, observer and state restart for the new target, as in start.
            this.target = currentTarget;
            this.wasTargetValid = BaseNeuralEntity.isValidCombatTarget(entity, this.target);
            this.previousMobHealth = entity.m_21223_() / entity.m_21233_();
            this.previousTargetHealth = currentTarget.m_21223_() / currentTarget.m_21233_();
            this.stateObserver.reset(this.target);
            this.stateObserver.updateTendencies(entity, this.target);
            this.previousState = this.stateObserver.observeState(entity, this.target);
            this.decisionTicks = 0;

            // The new target gets an action at once; returning skips the tick count and attack
            // check for this tick.
            this.selectAndExecuteAction(entity);
            return;
        }

        // Continuous updates of attributes and enemy tracking
        this.stateObserver.updateTendencies(entity, this.target);
        this.decisionTicks++;

        // Save detailed telemetry metrics for UI panel (Continuous progress tracking)
        NeuralCombatEngine engine = BrainProfileManager.getBrain(entity.getBrainKey(), TargetIdentityResolver.resolve(this.target), NeuralCombatAction.values().length);
        MetacognitiveMonitor monitor = entity.getMetacognition();
        OpponentMemory profileMem = OpponentMemoryManager.getProfile(this.target);
        String tName = this.target.m_7755_().getString();
        String tTechName = CombatStateObserver.getTargetTechniqueName(this.target);
        // getProfile is used rather than getOrCreateProfile, so no profile is created here; 1 is
        // shown when none exists.
        int tEncounters = profileMem != null ? profileMem.getEncountersCount() : 1;
        entity.setTelemetry(new EntityTelemetry(
                engine.getEntropy(),
                engine.getTrainingSteps(),
                engine.getBufferSize(),
                this.stateObserver.getTargetBlockRatio(),
                this.stateObserver.getTargetAggressiveRatio(),
                this.stateObserver.getTargetEvasiveRatio(),
                this.stateObserver.getTargetAttackFrequency(),
                entity.getTelemetry().lastReward(),
                engine.getPolicyLoss(),
                engine.getValueLoss(),
                engine.getLastStateValue(),
                monitor.getCurrentStance().getId(),
                monitor.getConfidence(),
                monitor.getSurpriseIndex(),
                monitor.getAdaptationRate(),
                tName,
                tTechName,
                tEncounters
        ));

        // Train networks and select next combat action dynamically every 15 ticks (0.75s)
        if (this.decisionTicks >= 15) {
            // Learning must run before selection: it records the reward with the old action, log
            // probability and value, which selectAndExecuteAction then overwrites. Swapping them
            // would pair the reward with the wrong action.
            this.decisionTicks = 0;
            this.learnFromStepOutcome(entity);
            this.selectAndExecuteAction(entity);
        }

        double distance = entity.m_20270_(this.target);
        // Reach is twice the entity's m_20205_ plus the target's; with 0.6 for both that is 0.6 *
        // 2 + 0.6 = 1.8.
        if (distance <= entity.m_20205_() * 2.0f + this.target.m_20205_()) {
            Vec3 lookVec = entity.m_20252_(1.0f).m_82541_();
            Vec3 toTarget = this.target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
            double dot = lookVec.m_82526_(toTarget);

            // Both vectors are normalized, so a dot above 0.3 means the target lies within about
            // 72.5 degrees of the look direction; m_7327_ runs only when range and facing both
            // pass.
            if (dot > 0.3) {
                entity.m_7327_(this.target);
            }
        }
    }

    @Override
    protected void stop(E entity) {
        // Terminal experience update
        if (this.previousState != null && this.currentActionIndex != -1 && (this.decisionTicks >= 5 || this.hasTargetDied() || !entity.m_6084_())) {
            this.finalizeTargetExperience(entity, this.hasTargetDied());
        }

        // Resets the entity's action and telemetry so nothing from this fight lingers after it
        // ends.
        entity.setCurrentCombatAction(NeuralCombatAction.RUSH);
        entity.setTelemetry(EntityTelemetry.DEFAULT);

        // Persists the engine for the last target under the same key format used on a switch.
        if (this.target != null) {
            NeuralCombatEngine oldEngine = BrainProfileManager.getBrain(entity.getBrainKey(), TargetIdentityResolver.resolve(this.target), NeuralCombatAction.values().length);
            BrainProfileManager.saveBrainAsync(entity.getBrainKey() + "::" + TargetIdentityResolver.resolve(this.target).id(), oldEngine);
        }
        // Clearing these makes the next start and tick treat the pending transition as absent.
        this.target = null;
        this.previousState = null;
        this.currentActionIndex = -1;
        this.wasTargetValid = false;
    }

    private boolean hasTargetDied() {
        // Any one of m_21224_, a non-positive m_21223_ or m_213877_ counts as death; a null target
        // never does.
        return this.target != null && (this.target.m_21224_() || this.target.m_21223_() <= 0.0f || this.target.m_213877_());
    }

    private void finalizeTargetExperience(E entity, boolean targetDied) {
        boolean mobDied = !entity.m_6084_();
        // The step is terminal if either side died; a target switch alone records a non-terminal
        // transition.
        boolean isEpisodeTerminal = targetDied || mobDied;

        // Index 2 of the observed state is scaled by 32 to get the distance used by the reward;
        // 0.25 gives 8.0. This path falls back to 0 when no state exists.
        float prevDist = this.previousState != null ? this.previousState[2] * 32.0f : 0;
        float boundaryRatio = this.stateObserver.getBoundaryProximity(entity);
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();

        float reward = CombatRewardFunction.calculateReward(
                entity,
                this.target,
                this.previousMobHealth,
                this.previousTargetHealth,
                prevDist,
                this.currentActionIndex,
                targetDied,
                mobDied,
                this.stateObserver.getTargetAttackFrequency(),
                this.stateObserver.getTargetAggressiveRatio(),
                this.stateObserver.getTargetBlockRatio(),
                boundaryRatio,
                this.wasTargetValid,
                stance
        );

        NeuralCombatEngine engine = BrainProfileManager.getBrain(entity.getBrainKey(), TargetIdentityResolver.resolve(this.target), NeuralCombatAction.values().length);
        // The closing state is observed after the reward and stored as the transition's next state
        // with the terminal flag.
        float[] terminalState = this.stateObserver.observeState(entity, this.target);

        engine.recordExperience(this.previousState, this.currentActionIndex, reward, terminalState, isEpisodeTerminal, this.currentLogProb, this.currentStateValue);

        // Compute health differences
        float currentMobHealth = entity.m_21223_() / entity.m_21233_();
        // A dead or m_213877_ target counts as 0, so a kill makes targetDelta equal the whole
        // previous ratio: 0.3 gives 0.3.
        float currentTargetHealth = (this.target != null && this.target.m_6084_() && !this.target.m_213877_()) ? this.target.m_21223_() / this.target.m_21233_() : 0f;
        float mobDelta = this.previousMobHealth - currentMobHealth;
        float targetDelta = this.previousTargetHealth - currentTargetHealth;

        // Save character memory metrics
        OpponentMemory memory = OpponentMemoryManager.getOrCreateProfile(this.target);
        if (memory != null) {
            // Target death records a win and takes precedence through else-if; with neither death
            // only damage is recorded.
            if (targetDied) {
                memory.recordWinAgainst();
            } else if (mobDied) {
                memory.recordLossAgainst();
            }
            memory.recordDamage(mobDelta, targetDelta);
        }

        // Trigger metacognition evaluation on the terminal step
        boolean targetInZone = target != null && target.m_21023_(JujutsucraftModMobEffects.ZONE.get());
        // On this path the next-state value is 0.0 and the vulnerability flag false, whether or
        // not the step was terminal.
        entity.getMetacognition().updateStep(
                entity,
                engine.getLastInstantEntropy(),
                this.currentStateValue,
                reward,
                0.0f,
                currentMobHealth,
                mobDelta,
                targetDelta,
                this.stateObserver.getTargetBlockRatio(),
                this.stateObserver.getTargetAggressiveRatio(),
                false,
                targetInZone
        );

        // Store telemetry loss metrics for GUI visibility
        entity.setTelemetry(new EntityTelemetry(
                engine.getEntropy(),
                engine.getTrainingSteps(),
                engine.getBufferSize(),
                this.stateObserver.getTargetBlockRatio(),
                this.stateObserver.getTargetAggressiveRatio(),
                this.stateObserver.getTargetEvasiveRatio(),
                this.stateObserver.getTargetAttackFrequency(),
                reward,
                engine.getPolicyLoss(),
                engine.getValueLoss(),
                this.currentStateValue,
                entity.getMetacognition().getCurrentStance().getId(),
                entity.getMetacognition().getConfidence(),
                entity.getMetacognition().getSurpriseIndex(),
                entity.getMetacognition().getAdaptationRate(),
                this.target != null ? this.target.m_7755_().getString() : "None",
                this.target != null ? CombatStateObserver.getTargetTechniqueName(this.target) : "None",
                memory != null ? memory.getEncountersCount() : 1
        ));

        // Log reward telemetry
        NeuralAILogger.logReward(entity, this.target, this.currentActionIndex, reward, mobDelta, targetDelta, engine.getBufferSize(), engine.getTrainingSteps());

        // Only terminal steps log the engagement's end; a plain switch does not.
        if (isEpisodeTerminal) {
            NeuralAILogger.log(entity, "COMBAT", "Combat engagement ended | Mob Alive: " + entity.m_6084_() + " | Target Eliminated: " + targetDied);
        }
    }

    private void selectAndExecuteAction(E entity) {
        // This fresh observation becomes previousState, the starting state of the transition the
        // next learning step records.
        float[] currentState = this.stateObserver.observeState(entity, this.target);
        NeuralCombatEngine engine = BrainProfileManager.getBrain(entity.getBrainKey(), TargetIdentityResolver.resolve(this.target), NeuralCombatAction.values().length);

        // Temperature Metacognitive dynamic modulation
        MetacognitiveMonitor monitor = entity.getMetacognition();
        // The monitor's temperature shapes how predict samples from the action probabilities.
        float temperature = monitor.getDynamicTemperature();

        // Select action with dynamic temperature controller
        NeuralCombatEngine.PredictionResult result = engine.predict(currentState, temperature);
        // Stored for the next recordExperience; learnFromStepOutcome and finalizeTargetExperience
        // both read these.
        this.currentActionIndex = result.action();
        this.currentLogProb = result.logProb();
        this.currentStateValue = result.stateValue();
        this.previousState = currentState;

        NeuralCombatAction action = NeuralCombatAction.fromIndex(this.currentActionIndex);
        entity.setCurrentCombatAction(action);

        // Print detailed readable PPO probabilistic choice logs
        double targetSkill = this.target != null ? this.target.getPersistentData().m_128459_("skill") : 0.0;
        double targetCnt1 = this.target != null ? this.target.getPersistentData().m_128459_("cnt1") : 0.0;
        NeuralAILogger.logPPO(entity, this.target, action, result.probabilities(), result.stateValue(), result.entropy(), monitor.getCurrentStance(), monitor.getConfidence(), this.stateObserver.getTargetBlockRatio(), this.stateObserver.getTargetAggressiveRatio(), this.stateObserver.getTargetEvasiveRatio(), this.stateObserver.getTargetAttackFrequency(), targetSkill, targetCnt1);
    }

    private void learnFromStepOutcome(E entity) {
        float[] currentState = this.stateObserver.observeState(entity, this.target);
        // Same distance scaling as the terminal path, but without a stored state it falls back to
        // the live distance.
        float prevDist = this.previousState != null ? this.previousState[2] * 32.0f : entity.m_20270_(this.target);
        float boundaryRatio = this.stateObserver.getBoundaryProximity(entity);

        float currentMobHealth = entity.m_21223_() / entity.m_21233_();
        float currentTargetHealth = (this.target != null && this.target.m_6084_() && !this.target.m_213877_()) ? this.target.m_21223_() / this.target.m_21233_() : 0f;

        float mobDelta = this.previousMobHealth - currentMobHealth;
        float targetDelta = this.previousTargetHealth - currentTargetHealth;

        CognitiveStance stance = entity.getMetacognition().getCurrentStance();
        // Both death flags are false because this is a mid-fight step.
        float reward = CombatRewardFunction.calculateReward(
                entity,
                this.target,
                this.previousMobHealth,
                this.previousTargetHealth,
                prevDist,
                this.currentActionIndex,
                false,
                false,
                this.stateObserver.getTargetAttackFrequency(),
                this.stateObserver.getTargetAggressiveRatio(),
                this.stateObserver.getTargetBlockRatio(),
                boundaryRatio,
                this.wasTargetValid,
                stance
        );

        // The step is stored non-terminal, then evaluateStateValue supplies the next-state value
        // for the metacognition update.
        NeuralCombatEngine engine = BrainProfileManager.getBrain(entity.getBrainKey(), TargetIdentityResolver.resolve(this.target), NeuralCombatAction.values().length);

        // Store trajectory step in the engine
        engine.recordExperience(this.previousState, this.currentActionIndex, reward, currentState, false, this.currentLogProb, this.currentStateValue);

        // Capture V(St+1) prediction
        float predictedNextValue = engine.evaluateStateValue(currentState);

        // Surprise indicator input: is the target fatigued, stunned, healing or otherwise vulnerable
        boolean targetVulnerable = false;
        // Any one of the listed effects or persistent-data flags marks the target vulnerable for
        // the monitor.
        if (this.target != null) {
            if (this.target.m_21023_(JujutsucraftModMobEffects.FATIGUE.get()) ||
                this.target.m_21023_(JujutsucraftModMobEffects.STUN.get()) ||
                this.target.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()) ||
                this.target.m_21023_(MobEffectsRegistry.CURSED_REVERSAL_TECHNIQUE.get()) ||
                this.target.getPersistentData().m_128471_("PRESS_M") ||
                this.target.getPersistentData().m_128471_("JNC_IsChannelingRCT")) {
                targetVulnerable = true;
            }
        }

        // Update memory of damage tracked
        net.velvaro.ai.memory.OpponentMemory memory = OpponentMemoryManager.getOrCreateProfile(this.target);
        // Mid-fight steps only add damage; wins and losses are recorded by
        // finalizeTargetExperience.
        if (memory != null) {
            memory.recordDamage(mobDelta, targetDelta);
        }

        // Trigger telemetry calculation loop for metacognitive modules PPO
        boolean targetInZone = target != null && target.m_21023_(JujutsucraftModMobEffects.ZONE.get());
        // Unlike the terminal path, this passes the engine's predicted value of the new state and
        // the computed vulnerability flag.
        entity.getMetacognition().updateStep(
                entity,
                engine.getLastInstantEntropy(),
                this.currentStateValue, // V(St)
                reward,                 // Rt+1 reward
                predictedNextValue,     // V(St+1) predicted value
                currentMobHealth,       // mobHealthCurrent
                mobDelta,
                targetDelta,
                this.stateObserver.getTargetBlockRatio(),
                this.stateObserver.getTargetAggressiveRatio(),
                targetVulnerable,
                targetInZone
        );

        // Save updated neural cognitive stats in telemetry
        entity.setTelemetry(new EntityTelemetry(
                engine.getEntropy(),
                engine.getTrainingSteps(),
                engine.getBufferSize(),
                this.stateObserver.getTargetBlockRatio(),
                this.stateObserver.getTargetAggressiveRatio(),
                this.stateObserver.getTargetEvasiveRatio(),
                this.stateObserver.getTargetAttackFrequency(),
                reward,
                engine.getPolicyLoss(),
                engine.getValueLoss(),
                this.currentStateValue,
                entity.getMetacognition().getCurrentStance().getId(),
                entity.getMetacognition().getConfidence(),
                entity.getMetacognition().getSurpriseIndex(),
                entity.getMetacognition().getAdaptationRate(),
                this.target != null ? this.target.m_7755_().getString() : "None",
                this.target != null ? CombatStateObserver.getTargetTechniqueName(this.target) : "None",
                memory != null ? memory.getEncountersCount() : 1
        ));

        // Reward log outputs
        NeuralAILogger.logReward(entity, this.target, this.currentActionIndex, reward, mobDelta, targetDelta, engine.getBufferSize(), engine.getTrainingSteps());

        // Baselines roll forward so each reward covers only the last window: a ratio falling from
        // 0.8 to 0.7 gives mobDelta 0.1, and the next window starts at 0.7.
        this.previousMobHealth = currentMobHealth;
        this.previousTargetHealth = currentTargetHealth;
        this.previousState = currentState;
    }
}
