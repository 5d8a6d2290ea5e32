// Stand-in for Minecraft's net.minecraft.world.phys.Vec2 (1.20.1): a float pair (rotation x/y; nothing reads it).
package net.minecraft.world.phys;

public class Vec2 {
    /**
     * Both arguments are dropped here; Minecraft's Vec2 keeps them as x and y.
     */
    public Vec2(float x, float y) {
    }
}
