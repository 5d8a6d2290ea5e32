// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundAddEntityPacket (1.20.1): the spawn packet of an entity (nothing is sent in the stand-in).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    public ClientboundAddEntityPacket(Entity entity) {
    }
}
