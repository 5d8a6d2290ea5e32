// Stand-in for Minecraft's net.minecraft.network.PacketListener (1.20.1): the side that handles packets.
package net.minecraft.network;

public interface PacketListener {
}
