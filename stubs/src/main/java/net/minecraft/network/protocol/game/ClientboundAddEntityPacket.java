// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundAddEntityPacket (1.20.1): names the entity to spawn client side.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;

    public ClientboundAddEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.uuid = entity.m_20148_();
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(id);
        buf.m_130077_(uuid);
    }

    /** getId */
    public int m_131496_() {
        return id;
    }

    /** getUUID */
    public UUID m_131499_() {
        return uuid;
    }
}
