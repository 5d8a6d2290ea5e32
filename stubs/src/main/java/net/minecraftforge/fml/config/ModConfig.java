// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: the config types (only SERVER configs here).
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        SERVER
    }
}
