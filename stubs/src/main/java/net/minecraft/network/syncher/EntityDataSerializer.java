// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer (1.20.1): the type of a synched value (nothing is sent in the stand-in).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
