// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: registers a mod's config with the ConfigTracker.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** Stand-in: the mod being constructed (set by ModLoader.constructMod); "" when unknown. */
    private volatile String activeModId = "";

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    /** Stand-in: set by the loader around a mod's construction. */
    public void setActiveModId(String modId) {
        this.activeModId = modId == null ? "" : modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, activeModId, fileName));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String modId = activeModId.isEmpty() ? "unknown" : activeModId;
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }
}
