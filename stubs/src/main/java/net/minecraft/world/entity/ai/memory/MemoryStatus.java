// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryStatus (1.20.1): the entry condition of a memory.
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus {
    VALUE_PRESENT,
    VALUE_ABSENT,
    REGISTERED
}
