// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (1.20.1): the client's play listener.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
