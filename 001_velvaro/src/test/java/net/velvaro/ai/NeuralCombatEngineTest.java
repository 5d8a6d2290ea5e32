/*
 * Checks that PPO updates in NeuralCombatEngine shift a four-action policy toward the one rewarded
 * action for a single fixed random state.
 */
package net.velvaro.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

class NeuralCombatEngineTest {

    @Test
    void rewardedActionBecomesMoreLikelyAfterPpoUpdates() {
        NeuralCombatEngine engine = new NeuralCombatEngine(4);
        Random random = new Random(7);
        float[] state = new float[NeuralCombatEngine.INPUT_SIZE];
        for (int i = 0; i < state.length; i++) state[i] = random.nextFloat() * 2.0f - 1.0f;

        float before = engine.predict(state, 1.0f).probabilities()[2];
        for (int step = 0; step < 1024; step++) {
            NeuralCombatEngine.PredictionResult result = engine.predict(state, 1.0f);
            // Action 2 earns 1 and every other action earns -0.5.
            float reward = result.action() == 2 ? 1.0f : -0.5f;
            // Every 32nd step closes an episode.
            engine.recordExperience(state, result.action(), reward, state, step % 32 == 31, result.logProb(), result.stateValue());
            // Every 128 steps the buffer is flushed, waiting up to 10 000 ms for optimisation: 8
            // rounds in 1024 steps.
            if (step % 128 == 127) engine.flushAndAwaitOptimization(10_000);
        }
        float after = engine.predict(state, 1.0f).probabilities()[2];

        assertTrue(engine.getTrainingSteps() > 0, "PPO updates ran");
        // The probability of action 2 must gain more than 0.2 in absolute terms. For example, a
        // start of 0.25 must end above 0.45.
        assertTrue(after > before + 0.2f, "rewarded action probability rose from " + before + " to " + after);
    }
}
