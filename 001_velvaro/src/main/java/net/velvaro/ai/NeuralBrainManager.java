/*
 * A thin front for BrainProfileManager: both getBrain overloads use the identity
 * TargetIdentityResolver gives for a null target. loadAll and saveAll pair the profile manager
 * with OpponentMemoryManager.
 */
package net.velvaro.ai;

import net.minecraft.server.MinecraftServer;

public class NeuralBrainManager {
    public static final String DEFAULT_BRAIN_KEY = "neural_toji";

    public static NeuralCombatEngine getBrain(String key) {
        // Delegates to BrainProfileManager with a generic target identity
        TargetIdentity genericIdentity = TargetIdentityResolver.resolve(null);
        // The output size defaults to one slot per NeuralCombatAction constant, which is 11.
        return BrainProfileManager.getBrain(key, genericIdentity, NeuralCombatAction.values().length);
    }

    public static NeuralCombatEngine getBrain(String key, int outputSize) {
        TargetIdentity genericIdentity = TargetIdentityResolver.resolve(null);
        return BrainProfileManager.getBrain(key, genericIdentity, outputSize);
    }

    public static void loadAll(MinecraftServer server) {
        BrainProfileManager.init(server);
        net.velvaro.ai.memory.OpponentMemoryManager.load(server);
    }

    public static void saveAll(MinecraftServer server) {
        // BrainProfileManager.shutdown both queues the final saves and stops its IO thread before
        // opponent memory is saved.
        BrainProfileManager.shutdown();
        net.velvaro.ai.memory.OpponentMemoryManager.save(server);
    }
}
