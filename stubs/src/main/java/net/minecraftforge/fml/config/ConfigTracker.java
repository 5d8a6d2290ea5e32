// Stand-in for Forge's net.minecraftforge.fml.config.ConfigTracker: keeps registered configs, loads them from a folder.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, List<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type t : ModConfig.Type.values()) {
            configSets.put(t, Collections.synchronizedList(new ArrayList<>()));
        }
    }

    public void trackConfig(ModConfig config) {
        configSets.get(config.getType()).add(config);
    }

    public Map<ModConfig.Type, List<ModConfig>> configSets() {
        return configSets;
    }

    /** Stand-in: the configs registered for a type, in registration order. */
    public List<ModConfig> getConfigs(ModConfig.Type type) {
        synchronized (configSets.get(type)) {
            return List.copyOf(configSets.get(type));
        }
    }

    /**
     * Loads every config of the type from {@code configDir/<fileName>} (as Forge: for SERVER the caller passes
     * {@code <world>/serverconfig}). A missing file is created with defaults and comments; a present one is read,
     * invalid or missing entries are reset to their defaults and the file rewritten.
     */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : getConfigs(type)) {
            config.getSpec().load(configDir.resolve(config.getFileName()));
        }
    }

    /** Stand-in convenience: loads every SERVER config from {@code <worldDir>/serverconfig/}. */
    public void loadServerConfigs(Path worldDir) {
        loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
    }

    /** Forgets the loaded values of every config of the type (values fall back to their defaults). */
    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : getConfigs(type)) {
            config.getSpec().unload();
        }
    }
}
