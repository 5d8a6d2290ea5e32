/*
 * Mod entry point whose constructor runs once at load. It attaches the entity and item deferred
 * registers to the mod event bus, then adds the Gojuna evaluator to the shared combat reward
 * function.
 */
package net.velvaro.misc;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.velvaro.misc.init.NeuralMiscEntities;
import net.velvaro.misc.init.NeuralMiscItems;
import net.velvaro.ai.reward.CombatRewardFunction;
import net.velvaro.misc.ai.reward.GojunaRewardEvaluator;

@Mod(NeuralMisc.MODID)
public class NeuralMisc {
    public static final String MODID = "neural_misc";

    public NeuralMisc() {
        // Register the deferred registries on the mod event bus
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        // Both registers are attached in the constructor so that their entries exist by the time
        // Forge fires its registry events.
        NeuralMiscEntities.ENTITIES.register(modEventBus);
        NeuralMiscItems.ITEMS.register(modEventBus);
        CombatRewardFunction.registerEvaluator(new GojunaRewardEvaluator());
    }
}
