// Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType (1.20.1).
package net.minecraft.world.entity;

public enum MobSpawnType {
    MOB_SUMMONED, COMMAND, SPAWN_EGG
}
