// Stand-in for Minecraft's net.minecraft.world.InteractionResult (1.20.1).
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Only PASS and FAIL here; Minecraft also has SUCCESS and CONSUME.
     */
    PASS, FAIL
}
