// Stand-in for Minecraft's net.minecraft.world.entity.SpawnGroupData (1.20.1): marker for group spawn data.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
