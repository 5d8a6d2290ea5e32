// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance (1.20.1): the local difficulty (plain).
package net.minecraft.world;

/**
 * Holds no difficulty value, unlike Minecraft's, which carries the local difficulty.
 */
public class DifficultyInstance {
}
