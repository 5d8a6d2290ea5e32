// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (1.20.1): a message for a listener (nothing is sent in the stand-in).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
