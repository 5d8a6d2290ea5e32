// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory (1.20.1).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, MISC
}
