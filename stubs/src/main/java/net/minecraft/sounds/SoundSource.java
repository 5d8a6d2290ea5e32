// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (1.20.1): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only NEUTRAL exists here; Minecraft also has MASTER, HOSTILE, PLAYERS and others.
     */
    NEUTRAL
}
