// Stand-in for Minecraft's net.minecraft.world.entity.Pose (1.20.1).
package net.minecraft.world.entity;

public enum Pose {
    STANDING, DYING
}
