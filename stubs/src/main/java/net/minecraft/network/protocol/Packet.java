// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (1.20.1): a message for a listener (nothing is sent in the stand-in).
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** write */
    default void m_5779_(FriendlyByteBuf buf) {
    }

    /** handle */
    default void m_5797_(T listener) {
    }
}
