/*
 * Runs an actor-critic policy. predict samples an action from the actor's tempered, floored
 * probabilities and reads the critic's value under a read lock. recordExperience queues sanitized
 * steps and, once 128 steps are queued or an episode ends with at least 32, submits optimizePPO to
 * one daemon thread shared by every engine. optimizePPO drains up to 128 steps, builds GAE
 * advantages and returns, then runs 4 shuffled epochs of 32-step mini-batches under the write
 * lock, and finally consolidates anchor weights and updates the metrics. save waits for pending
 * training and writes a GZIP stream of header, metrics and both networks; load reads compressed or
 * raw files.
 */
package net.velvaro.ai;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.velvaro.ai.network.ActorNetwork;
import net.velvaro.ai.network.CriticNetwork;

/**
 * Neural Decision Engine featuring:
 * - PPO (Proximal Policy Optimization) with GAE (Generalized Advantage Estimation)
 * - Mini-batch gradient descent and multiple PPO update epochs per rollout cycle
 * - L2 Weight Decay (Regularization)
 * - Gradient clipping by norm
 * - Split Neural Networks (ActorNetwork and CriticNetwork)
 */
public class NeuralCombatEngine
{

    /**
     * predict and evaluateStateValue reject any state array of a different length, and both
     * networks are built with this input width.
     */
    public static final int INPUT_SIZE = 40;

    public static final int HIDDEN_LAYER_1 = 256;

    public static final int HIDDEN_LAYER_2 = 256;

    private static final float LEARNING_RATE_ACTOR = 3e-4f;

    private static final float LEARNING_RATE_CRITIC = 5e-4f; // Higher than the actor rate

    private static final float GAMMA = 0.99f;

    private static final float GAE_LAMBDA = 0.95f; // Standard GAE Lambda

    private static final float CLIP_EPSILON = 0.2f; // Standard PPO clipping

    private static final float BASE_ENTROPY_COEF = 0.025f; // Minimum base entropy bonus (adaptively scaled up)

    private static final float MAX_GRAD_NORM = 0.5f; // Gradient clipping norm

    private static final float WEIGHT_DECAY = 1e-4f; // L2 weight decay

    /**
     * Example: with 4 actions, each tempered probability is raised to at least 0.035 and the array
     * is then renormalized to sum to 1.
     */
    private static final float EXPLORATION_FLOOR = 0.035f; // Action-probability fallback if entropy collapses.

    private static final int PPO_EPOCHS = 4; // Multiple passes over the replay rollout cache

    /**
     * Also the minimum number of drained steps an optimization needs to proceed; with fewer, the
     * steps are put back in the queue.
     */
    private static final int BATCH_SIZE = 32; // Training batch optimization size

    /**
     * With a full 128-step rollout and 32-step batches, each epoch makes 4 updates, so one
     * optimization applies 16 updates to each network.
     */
    private static final int ROLLOUT_CAPACITY = 128; // Max trajectory collection chunk per threshold

    // Elastic Weight Consolidation (EWC) constraints
    private static final float EWC_LAMBDA = 2.5f; // Elasticity penalty strength

    /**
     * Fraction passed to consolidateAnchorWeights once after each optimization that made at least
     * one update.
     */
    private static final float EWC_CONSOLIDATION_RATE = 0.03f; // Anchor merging speed

    private final int outputSize;

    /**
     * Half of ln(outputSize). Example: 8 actions give 0.5 * 2.079, about 1.04 nats; predict and
     * optimizePPO boost exploration while lastEntropy is below this.
     */
    private final float targetMinEntropy;

    private final ActorNetwork actorNetwork;

    private final CriticNetwork criticNetwork;

    /**
     * Lock-free queue: game threads offer steps while the training thread polls them.
     */
    private final ConcurrentLinkedQueue<RolloutStep> rolloutBuffer = new ConcurrentLinkedQueue<>();

    /**
     * The read lock covers inference and the critic lookups during GAE; the write lock covers each
     * mini-batch update, consolidation, save and load.
     */
    private final ReentrantReadWriteLock networkLock = new ReentrantReadWriteLock();

    /**
     * Claimed by compareAndSet in optimizePPO so at most one optimization per engine runs at once;
     * flushAndAwaitOptimization polls it.
     */
    private final AtomicBoolean isOptimizing = new AtomicBoolean(false);

    /**
     * Static, so all engine instances share a single worker and their optimizations run one after
     * another.
     */
    private static ExecutorService trainingService = null;

    private static synchronized ExecutorService getTrainingService()
    {
        // Created lazily, and recreated after shutdownTrainingService has shut it down and cleared
        // the field.
        if (trainingService == null || trainingService.isShutdown() || trainingService.isTerminated()) {
            trainingService = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "JNC-Torch-PPO-Thread");
                // Daemon so the worker does not keep the JVM alive on exit.
                t.setDaemon(true);
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            });
        }
        return trainingService;
    }

    private final Random random = new Random();

    /**
     * Counts completed optimizations that made at least one update, not individual gradient steps.
     */
    private int trainingSteps = 0;

    private float lastPolicyLoss = 0.0f;

    private float lastValueLoss = 0.0f;

    /**
     * Mean actor entropy from the last optimization. Starting it at ln(outputSize), the entropy of
     * a uniform policy, means no entropy boost is applied before training reports a lower value.
     */
    private float lastEntropy;
    
    /**
     * Volatile because predict writes it and other threads may read it through the getter.
     */
    private volatile float lastStateValue = 0.0f;
    
    private volatile float lastInstantEntropy;

    public NeuralCombatEngine(int outputSize)
    {
        this.outputSize = outputSize;
        this.targetMinEntropy = 0.5f * (float) Math.log(outputSize); // Force 50% of max normalized entropy floor
        this.lastEntropy = (float) Math.log(outputSize);
        this.lastInstantEntropy = (float) Math.log(outputSize);

        // Initialize actor and critic
        this.actorNetwork = new ActorNetwork(INPUT_SIZE, HIDDEN_LAYER_1, HIDDEN_LAYER_2, outputSize, LEARNING_RATE_ACTOR);
        this.criticNetwork = new CriticNetwork(INPUT_SIZE, HIDDEN_LAYER_1, HIDDEN_LAYER_2, LEARNING_RATE_CRITIC);
    }

    public PredictionResult predict(float[] state, float temperature)
    {

        // Invalid input returns action 0 with the uniform log-probability, zero value, an all-zero
        // probability array and maximum entropy.
        if (state == null || state.length != INPUT_SIZE) {
            float defaultEnt = (float) Math.log(outputSize);
            return new PredictionResult(0, (float) Math.log(1.0 / outputSize), 0.0f, new float[outputSize], defaultEnt);
        }

        // Clamps the caller's temperature to the range 0.1 to 2.0.
        float safeTemp = Math.max(0.1f, Math.min(2.0f, temperature));

        // Adaptive exploration floor and entropy boosting
        float currentFloor = EXPLORATION_FLOOR;
        // Example: 8 actions, target about 1.04, lastEntropy 0.52 gives a deficit of 0.5, so the
        // temperature rises by 0.175 and the floor becomes 0.035 + 0.025 = 0.06.
        if (lastEntropy < targetMinEntropy) {
            float deficit = (targetMinEntropy - lastEntropy) / targetMinEntropy;
            safeTemp = Math.min(2.0f, safeTemp + deficit * 0.35f); // Aggressively raise temperature (up to +0.35) if entropy drops
            currentFloor = Math.min(0.08f, EXPLORATION_FLOOR + deficit * 0.05f); // Scale floor up if needed
        }

        networkLock.readLock().lock();
        try {
            // Actor forward pass
            ActorNetwork.ForwardResult fwd = actorNetwork.forward(state);
            float[] logits = fwd.logits;

            // Evaluates core State Return Value
            float stateValue = criticNetwork.forward(state).value;

            // Temperature-warped action warping
            float[] rawProbs = actorNetwork.softmaxWithTemperature(logits, safeTemp);
            
            // Apply adaptive probability exploration floor
            float[] probs = new float[outputSize];
            // After flooring and renormalizing, the sampling distribution differs from the actor's
            // own probabilities, and logProb below refers to this distribution.
            float sum = 0.0f;
            for (int i = 0; i < outputSize; i++) {
                probs[i] = Math.max(currentFloor, rawProbs[i]);
                sum += probs[i];
            }
            for (int i = 0; i < outputSize; i++) {
                probs[i] /= sum;
            }

            // Evaluate learned actor entropy
            float learnedEntropy = 0.0f;
            // Entropy is taken from the actor's untempered actionProbs, not from the floored
            // distribution that is sampled.
            for (float p : fwd.actionProbs) {
                if (p > 1e-7f) {
                    learnedEntropy -= p * (float) Math.log(p);
                }
            }

            // Standard multinomial sampling
            float roll = random.nextFloat();
            // Inverse-CDF sampling; if rounding leaves the cumulative sum just under roll,
            // selectedAction stays 0.
            float cumulative = 0.0f;
            int selectedAction = 0;
            for (int i = 0; i < outputSize; i++) {
                cumulative += probs[i];
                if (roll <= cumulative) {
                    selectedAction = i;
                    break;
                }
            }

            // Clamping at 1e-7 avoids log(0); the caller passes this value back as logProb, and
            // optimizePPO uses it as oldLogProb in the PPO ratio.
            float logProb = (float) Math.log(Math.max(1e-7f, probs[selectedAction]));
            this.lastStateValue = stateValue;
            this.lastInstantEntropy = learnedEntropy;
            return new PredictionResult(selectedAction, logProb, stateValue, probs, learnedEntropy);
        } finally {
            networkLock.readLock().unlock();
        }
    }

    public float evaluateStateValue(float[] state)
    {

        if (state == null || state.length != INPUT_SIZE) {
            return 0.0f;
        }
        networkLock.readLock().lock();
        try {
            return criticNetwork.forward(state).value;
        } finally {
            networkLock.readLock().unlock();
        }
    }
    
    public float getLastStateValue() {
        return lastStateValue;
    }
    
    public float getLastInstantEntropy() {
        return lastInstantEntropy;
    }

    public void recordExperience(float[] state, int action, float reward,
                                 float[] nextState, boolean done, float logProb, float value)
    {

        // Invalid steps are dropped silently; array lengths are not checked here.
        if (state == null || nextState == null || action < 0 || action >= outputSize)
            return;

        // Strictly guard against NaN/Infinity rewards to keep weights numerically stable
        float sanitizedReward = Float.isNaN(reward) || Float.isInfinite(reward) ? 0.0f : reward;
        // Example: a reward of 25 is stored as 10, and NaN or infinity is stored as 0.
        sanitizedReward = Math.max(-10.0f, Math.min(10.0f, sanitizedReward));

        // Cloning keeps later changes to the caller's arrays from altering stored steps.
        RolloutStep step = new RolloutStep(
                state.clone(), action, sanitizedReward, nextState.clone(), done, logProb, value
        );

        rolloutBuffer.offer(step);

        // Queue optimization step
        if (rolloutBuffer.size() >= ROLLOUT_CAPACITY || (done && rolloutBuffer.size() >= BATCH_SIZE)) {
            // This check only avoids needless submissions; optimizePPO's compareAndSet still stops
            // a second concurrent run.
            if (!isOptimizing.get()) {
                getTrainingService().submit(this::optimizePPO);
            }
        }
    }

    /**
     * Submits a final optimization when at least 32 steps are queued and none is running, then
     * polls every 20 ms until nothing is running and the submitted task is done, or until
     * timeoutMs passes. An interrupt restores the flag and stops waiting.
     */
    public void flushAndAwaitOptimization(long timeoutMs)
    {
        // 1. Trigger a final optimization round on any accumulated experiences
        Future<?> submitted = null;
        if (rolloutBuffer.size() >= BATCH_SIZE && !isOptimizing.get()) {
            submitted = getTrainingService().submit(this::optimizePPO);
        }
        // 2. Block calling thread until optimization process is complete or timeout occurs
        long start = System.currentTimeMillis();
        while ((isOptimizing.get() || (submitted != null && !submitted.isDone())) && (System.currentTimeMillis() - start) < timeoutMs) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * Waits up to 3 seconds for queued work, then forces shutdown; clearing the field lets the
     * next getTrainingService call create a new worker.
     */
    public static synchronized void shutdownTrainingService()
    {
        if (trainingService != null && !trainingService.isShutdown()) {
            trainingService.shutdown();
            try {
                if (!trainingService.awaitTermination(3000, TimeUnit.MILLISECONDS)) {
                    trainingService.shutdownNow();
                }
            } catch (InterruptedException e) {
                trainingService.shutdownNow();
                Thread.currentThread().interrupt();
            } finally {
                trainingService = null;
            }
        }
    }

    private void optimizePPO()
    {
        // If another run holds the flag, this call returns without touching the buffer.
        if (!isOptimizing.compareAndSet(false, true)) {
            return;
        }

        try {
            List<RolloutStep> trajectory = new ArrayList<>();
            RolloutStep polled;
            // Drains at most 128 steps; anything beyond that stays queued for the next run.
            while ((polled = rolloutBuffer.poll()) != null) {
                trajectory.add(polled);
                if (trajectory.size() >= ROLLOUT_CAPACITY) break;
            }

            int n = trajectory.size();
            // Re-queued steps go to the tail, behind any steps recorded meanwhile.
            if (n < BATCH_SIZE) {
                // Return samples if batch threshold wasn't met
                for (RolloutStep step : trajectory) {
                    rolloutBuffer.offer(step);
                }
                return;
            }

            // Cache frozen values & compute returns/advantages
            float[] advantages = new float[n];
            float[] returns = new float[n];
            float[] nextValues = new float[n];
            boolean[] chained = new boolean[n];

            networkLock.readLock().lock();
            try {
                // Warm up GAE valuation
                for (int t = 0; t < n; t++) {
                    RolloutStep step = trajectory.get(t);
                    // A step is chained when the next step's state matches its nextState, and the
                    // successor's stored value then serves as V(s'). An unchained, non-terminal
                    // step is bootstrapped from the critic, and a terminal step keeps 0.
                    if (t + 1 < n && isSuccessorStep(step, trajectory.get(t + 1))) {
                        chained[t] = true;
                        nextValues[t] = trajectory.get(t + 1).value();
                    } else if (!step.done()) {
                        nextValues[t] = criticNetwork.forward(step.nextState()).value;
                    }
                }
            } finally {
                networkLock.readLock().unlock();
            }

            // Calculate advantages A_t iteratively in reverse
            float gae = 0.0f;
            // Runs in reverse so each advantage can include the discounted advantage of its
            // successor; chain breaks and terminals restart the sum. Example: reward 1, value 0.5,
            // nextVal 0.6, non-terminal gives delta = 1 + 0.99 * 0.6 - 0.5 = 1.094.
            for (int t = n - 1; t >= 0; t--) {
                RolloutStep step = trajectory.get(t);
                float nextVal = nextValues[t];
                float nonTerminal = step.done() ? 0.0f : 1.0f;
                float delta = step.reward() + GAMMA * nextVal * nonTerminal - step.value();
                float carriedGae = chained[t] ? gae : 0.0f;
                gae = delta + GAMMA * GAE_LAMBDA * nonTerminal * carriedGae;
                advantages[t] = gae;
                // The critic's regression target is the advantage plus the value stored at
                // prediction time.
                returns[t] = gae + step.value();
            }

            // Normalize advantages across full rollout
            float meanAdv = 0.0f;
            for (float a : advantages) meanAdv += a;
            meanAdv /= n;

            float varAdv = 0.0f;
            for (float a : advantages) varAdv += (a - meanAdv) * (a - meanAdv);
            // Sample standard deviation over n - 1, with 1e-8 inside the root so equal advantages
            // do not cause a division by zero.
            float stdAdv = (float) Math.sqrt(varAdv / Math.max(1, n - 1) + 1e-8f);

            for (int i = 0; i < n; i++) {
                advantages[i] = (advantages[i] - meanAdv) / stdAdv;
            }

            // Run multiple epochs over the batch rollout chunks
            List<Integer> indices = new ArrayList<>(n);
            for (int i = 0; i < n; i++) indices.add(i);

            float totalPolicyLoss = 0.0f;
            float totalValueLoss = 0.0f;
            float totalEntropy = 0.0f;
            int updateCount = 0;

            // Adaptive entropy coefficient: if entropy falls below the target floor, scale up entropy bonus (up to +0.08)
            float currentEntropyCoef = BASE_ENTROPY_COEF;
            // Example: a deficit of 0.5 raises the coefficient from 0.025 to 0.065.
            if (lastEntropy < targetMinEntropy) {
                float deficit = (targetMinEntropy - lastEntropy) / targetMinEntropy;
                currentEntropyCoef = BASE_ENTROPY_COEF + deficit * 0.08f;
            }

            for (int epoch = 0; epoch < PPO_EPOCHS; epoch++) {
                // Shuffling again each epoch gives different mini-batches on every pass.
                Collections.shuffle(indices, random);

                // The last batch may be partial; for example, n = 70 gives batches of 32, 32 and
                // 6.
                for (int startIdx = 0; startIdx < n; startIdx += BATCH_SIZE) {
                    int endIdx = Math.min(startIdx + BATCH_SIZE, n);
                    int currentBatchSize = endIdx - startIdx;
                    if (currentBatchSize <= 0)
                        continue;
                    // The lock is taken per mini-batch, so predict calls can run between batches.
                    networkLock.writeLock().lock();
                    try {
                        actorNetwork.newBatch();
                        criticNetwork.newBatch();

                        // Accumulate gradients for the mini-batch
                        for (int k = startIdx; k < endIdx; k++) {
                            int idx = indices.get(k);
                            RolloutStep step = trajectory.get(idx);
                            float adv = advantages[idx];
                            float targetReturn = returns[idx];
                            ActorNetwork.ForwardResult actorFwd = actorNetwork.forward(step.state());
                            float newLogProb = (float) Math.log(Math.max(1e-7f, actorFwd.actionProbs[step.action()]));
                            // Ratio of the actor's current probability for the taken action to the
                            // probability logged when the action was chosen.
                            float ratio = (float) Math.exp(newLogProb - step.oldLogProb());

                            // PPO Clipped Surrogate Objective
                            float surr1 = ratio * adv;
                            // The clipped surrogate bounds the ratio to the range 0.8 to 1.2.
                            float surr2 = Math.max(1.0f - CLIP_EPSILON, Math.min(1.0f + CLIP_EPSILON, ratio)) * adv;
                            float policyLoss = -Math.min(surr1, surr2);

                            float entropy = 0.0f;
                            for (float p : actorFwd.actionProbs) {
                                if (p > 1e-7f) {
                                    entropy -= p * (float) Math.log(p);
                                }
                            }

                            // Backpropagate logit deltas (standard computation for softmax with custom policy gradients)
                            float[] dLogits = new float[outputSize];
                            // Example: adv 1 and ratio 1.5 give surr1 1.5 and surr2 1.2, so the
                            // step counts as clipped and only the entropy term drives its logits.
                            boolean isClipped = surr2 < surr1;
                            // Scaling (one-hot minus p) by -adv * ratio gives the softmax-logit
                            // gradient of -ratio * adv.
                            float policyGradScale = isClipped ? 0.0f : -adv * ratio;

                            for (int i = 0; i < outputSize; i++) {
                                float indicator = (i == step.action()) ? 1.0f : 0.0f;
                                float gradAction = policyGradScale * (indicator - actorFwd.actionProbs[i]);

                                // Derivative evaluation of entropy loss over logits
                                float gradEntropy = currentEntropyCoef * actorFwd.actionProbs[i] * ((float) Math.log(Math.max(1e-7f, actorFwd.actionProbs[i])) + entropy);
                                // Dividing by the batch size makes the accumulated gradients a
                                // batch mean.
                                dLogits[i] = (gradAction + gradEntropy) / currentBatchSize;
                            }
                            actorNetwork.accumulateGradients(actorFwd, step.state(), dLogits);

                            // Critic Backprop: loss = 0.5 * (V(s) - V_target)^2
                            CriticNetwork.ForwardResult criticFwd = criticNetwork.forward(step.state());
                            float vPred = criticFwd.value;
                            float valueLoss = 0.5f * (vPred - targetReturn) * (vPred - targetReturn);

                            float vError = vPred - targetReturn;
                            // Derivative of 0.5 * error squared, averaged over the batch the same
                            // way as the actor's.
                            float dValue = vError / currentBatchSize;
                            criticNetwork.accumulateGradients(criticFwd, step.state(), dValue);

                            totalPolicyLoss += policyLoss;
                            totalValueLoss += valueLoss;
                            totalEntropy += entropy;
                            updateCount++;
                        }
                        // Both networks use the same norm clip, weight decay and EWC strength; the
                        // Adam step is advanced after the gradients are applied.
                        actorNetwork.applyBatchGradients(MAX_GRAD_NORM, WEIGHT_DECAY, EWC_LAMBDA);
                        criticNetwork.applyBatchGradients(MAX_GRAD_NORM, WEIGHT_DECAY, EWC_LAMBDA);
                        actorNetwork.incrementAdamStep();
                        criticNetwork.incrementAdamStep();
                    } finally {
                        networkLock.writeLock().unlock();
                    }
                }
            }
            // Merge updated online weights into anchor weights
            if (updateCount > 0) {
                networkLock.writeLock().lock();
                try {
                    actorNetwork.consolidateAnchorWeights(EWC_CONSOLIDATION_RATE);
                    criticNetwork.consolidateAnchorWeights(EWC_CONSOLIDATION_RATE);
                } finally {
                    networkLock.writeLock().unlock();
                }
                // Update metrics
                lastPolicyLoss = totalPolicyLoss / updateCount;
                lastValueLoss = totalValueLoss / updateCount;
                lastEntropy = totalEntropy / updateCount;
                trainingSteps++;
            }
        } finally {
            isOptimizing.set(false);
        }
    }

    public void save(File file)
    {
        // Block until queued experiences are learned before writing network states
        flushAndAwaitOptimization(3000);
        networkLock.writeLock().lock();
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // A failure to create directories is logged, and writing is still attempted.
                boolean created = parent.mkdirs();
                if (!created) System.err.println("[JJC Neural Combat] Failed to create directories for: " + parent.getPath());
            }
            try (DataOutputStream dos = new DataOutputStream(
                    new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
                // Layout: magic, version 8, trainingSteps, the three loss and entropy metrics,
                // then the actor and critic data.
                dos.writeInt(0x4A4E4350); // File header magic
                dos.writeInt(8); // Version number
                dos.writeInt(trainingSteps);
                dos.writeFloat(lastPolicyLoss);
                dos.writeFloat(lastValueLoss);
                dos.writeFloat(lastEntropy);

                actorNetwork.writeToStream(dos);
                criticNetwork.writeToStream(dos);
            } catch (Exception e) {
                System.err.println("[JJC Neural Combat] Failed to save Torch PPO weights: " + e.getMessage());
            }
        } finally {
            networkLock.writeLock().unlock();
        }
    }

    public void load(File file)
    {
        // A missing file leaves the current weights and metrics unchanged.
        if (!file.exists()) return;
        networkLock.writeLock().lock();
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
            // Detect GZIP magic bytes to support both compressed and raw files
            bis.mark(2);
            // Peeks two bytes: 31 and 139 are the GZIP signature, so one method reads both
            // compressed and raw files.
            int b1 = bis.read();
            int b2 = bis.read();
            bis.reset();
            InputStream is;
            if (b1 == 31 && b2 == 139) {
                is = new GZIPInputStream(bis);
            } else {
                is = bis;
            }
            try (DataInputStream dis = new DataInputStream(is)) {
                int header = dis.readInt();
                // On a bad header or version, the method returns before any field is assigned.
                if (header != 0x4A4E4350) {
                    System.err.println("[JJC Neural Combat] Invalid neural weights file header.");
                    return;
                }
                int version = dis.readInt();
                // Accept versions 4 to 8
                if (version < 4 || version > 8) {
                    System.err.println("[JJC Neural Combat] Unsupported neural weights format version: " + version);
                    return;
                }
                trainingSteps = dis.readInt();
                lastPolicyLoss = dis.readFloat();
                lastValueLoss = dis.readFloat();
                lastEntropy = dis.readFloat();
                actorNetwork.readFromStream(dis, version);
                criticNetwork.readFromStream(dis, version);
            }
        } catch (Exception e) {
            System.err.println("[JJC Neural Combat] Failed to load Torch PPO weights: " + e.getMessage());
        } finally {
            networkLock.writeLock().unlock();
        }
    }

    public int getTrainingSteps() { return trainingSteps; }

    public int getBufferSize() { return rolloutBuffer.size(); }

    public float getPolicyLoss() { return lastPolicyLoss; }

    public float getValueLoss() { return lastValueLoss; }

    public float getEntropy() { return lastEntropy; }

    /**
     * oldLogProb and value are the predict-time outputs, used for the PPO ratio and as the GAE
     * baseline.
     */
    private record RolloutStep(float[] state, int action, float reward, float[] nextState, boolean done,
            float oldLogProb, float value) {}

    /**
     * probabilities holds the floored, renormalized distribution that was actually sampled.
     */
    public record PredictionResult(int action, float logProb, float stateValue, float[] probabilities, float entropy) {}

    /**
     * Compares element-wise with a tolerance of 1e-4; arrays of different lengths never match.
     */
    private static boolean isSuccessorStep(RolloutStep current, RolloutStep next)
    {
        float[] expected = current.nextState();
        float[] actual = next.state();

        if (expected.length != actual.length) return false;

        for (int i = 0; i < expected.length; i++) {
            if (Math.abs(expected[i] - actual[i]) > 1e-4f) return false;
        }
        return true;
    }
}
