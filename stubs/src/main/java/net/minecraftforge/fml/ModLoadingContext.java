// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: registers a mod's config with the ConfigTracker.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * The type is ignored; unlike Forge, every spec is kept as SERVER.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ConfigTracker.INSTANCE.serverConfigs.put(fileName, spec);
    }
}
