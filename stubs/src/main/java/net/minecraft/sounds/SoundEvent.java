// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (1.20.1): a sound (its id is its registry key).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) {
        // The location is dropped; Minecraft's event keeps it as its id.
        return new SoundEvent();
    }
}
