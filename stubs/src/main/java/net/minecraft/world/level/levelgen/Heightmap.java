// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap (1.20.1): only the height map kinds.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
