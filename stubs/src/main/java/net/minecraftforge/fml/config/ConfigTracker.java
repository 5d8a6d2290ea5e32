// Stand-in for Forge's net.minecraftforge.fml.config.ConfigTracker: keeps registered configs, loads them from a folder.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    /** The SERVER configs by file name, in registration order. */
    public final Map<String, ForgeConfigSpec> serverConfigs = new LinkedHashMap<>();

    /**
     * Loads every SERVER config from {@code <worldDir>/serverconfig/<fileName>}: a missing file is created with
     * defaults and comments; a present one is read, invalid or missing entries are reset to their defaults and the
     * file rewritten.
     */
    public void loadServerConfigs(Path worldDir) {
        serverConfigs.forEach((fileName, spec) -> spec.load(worldDir.resolve("serverconfig").resolve(fileName)));
    }

    /** Forgets the loaded values of every config of the type (values fall back to their defaults). */
    public void unloadConfigs(ModConfig.Type type) {
        serverConfigs.values().forEach(ForgeConfigSpec::unload);
    }
}
