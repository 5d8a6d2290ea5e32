package net.velvaro.network.packet.server;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.velvaro.network.packet.ClientPacketProxy;

/** Tells the client to open the learning HUD editor ({@code /jnc hud edit}). No payload. */
public class S2COpenHUDEditScreenPacket {

    public S2COpenHUDEditScreenPacket() {
    }

    /**
     * Decoding constructor; since encode writes nothing, there is nothing to read back.
     */
    public S2COpenHUDEditScreenPacket(FriendlyByteBuf buf) {
    }

    public static void encode(S2COpenHUDEditScreenPacket msg, FriendlyByteBuf buf) {
    }

    public static void handle(S2COpenHUDEditScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the main thread, and DistExecutor only runs it on a client. This
        // keeps the client-side proxy out of dedicated-server code.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                ClientPacketProxy::openHUDEditScreen
        ));
        // Marks the message as handled at once; the screen itself opens later, in the queued work.
        ctx.get().setPacketHandled(true);
    }
}
