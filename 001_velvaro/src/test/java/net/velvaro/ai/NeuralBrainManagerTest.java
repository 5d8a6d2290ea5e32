/*
 * JUnit tests for how NeuralBrainManager saves brains. loadAll binds the manager to a server's
 * world directory, getBrain returns a per-key engine, and saveAll must leave each profile fully
 * written as data/jneuralc/profiles/<key>/none.dat. Each test ends with
 * BrainProfileManager.init(null), so later tests do not write into its temporary world.
 */
package net.velvaro.ai;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;

class NeuralBrainManagerTest {

    @TempDir
    Path dir;

    @Test
    void everyProfileIsCompleteOnDiskWhenSaveAllReturns() {
        MinecraftServer server = new MinecraftServer(dir);
        NeuralBrainManager.loadAll(server);
        String[] keys = { "neural_toji", "neural_sukuna", "neural_gojo", "neural_yuta", "neural_rika" };
        float[] state = new float[NeuralCombatEngine.INPUT_SIZE];
        // A fixed seed of 3 gives the same input state on every run, so the probability comparison
        // below is repeatable.
        Random random = new Random(3);
        for (int i = 0; i < state.length; i++) state[i] = random.nextFloat();
        NeuralCombatEngine trained = NeuralBrainManager.getBrain(keys[0]);
        for (int step = 0; step < 40; step++) { // a partly filled rollout buffer: only the save trains it
            NeuralCombatEngine.PredictionResult r = trained.predict(state, 1.0f);
            // The reward alternates 0 and 1 by step parity, the next state equals the current one,
            // and no step ends an episode.
            trained.recordExperience(state, r.action(), step % 2, state, false, r.logProb(), r.stateValue());
        }
        // Fetching every key makes sure all five profiles are loaded before saveAll runs.
        for (String key : keys) NeuralBrainManager.getBrain(key);

        NeuralBrainManager.saveAll(server);
        assertTrue(trained.getTrainingSteps() > 0, "the save learned the queued experiences");

        // Last saved first: nothing may still be waiting in a queue
        for (int i = keys.length - 1; i >= 0; i--) {
            File file = dir.resolve("data/jneuralc/profiles/" + keys[i] + "/none.dat").toFile();
            assertTrue(file.isFile(), file + " written");
            // A fresh engine sized to the action count reads the file back. Equal training steps
            // and equal action probabilities for the fixed state show that the weights on disk
            // match those in memory.
            NeuralCombatEngine loaded = new NeuralCombatEngine(NeuralCombatAction.values().length);
            loaded.load(file);
            NeuralCombatEngine saved = NeuralBrainManager.getBrain(keys[i]);
            assertEquals(saved.getTrainingSteps(), loaded.getTrainingSteps(), keys[i] + " training steps");
            assertArrayEquals(saved.predict(state, 1.0f).probabilities(), loaded.predict(state, 1.0f).probabilities(),
                    keys[i] + " weights");
        }
        BrainProfileManager.init(null); // no later test writes into this world
    }

    @Test
    void aWorldOpenedAfterAnotherSavesNoneOfTheFirstWorldsBrains() {
        MinecraftServer first = new MinecraftServer(dir.resolve("first"));
        NeuralBrainManager.loadAll(first);
        NeuralBrainManager.getBrain("neural_sukuna");
        NeuralBrainManager.saveAll(first);

        MinecraftServer second = new MinecraftServer(dir.resolve("second"));
        NeuralBrainManager.loadAll(second);
        NeuralBrainManager.saveAll(second);

        // The second world's directory for neural_sukuna must not exist at all, not merely be
        // empty.
        assertFalse(dir.resolve("second/data/jneuralc/profiles/neural_sukuna").toFile().exists());
        BrainProfileManager.init(null);
    }
}
