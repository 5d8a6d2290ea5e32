// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: in-process packets (encode, decode, handle).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record MessageHandler<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, MessageHandler<?>> handlers = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        // The index is ignored and handlers are keyed by message class; Forge uses the index as
        // the packet discriminator.
        handlers.put(messageType, new MessageHandler<>(encoder, decoder, messageConsumer));
    }

    /** Server→client: delivered when the target player is the local client's. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Forge sends to the player's connection; here a packet for any player but the local
        // client's is dropped.
        if (LocalConnection.reachesClient(target.player())) {
            deliver(message, null);
        }
    }

    /** Client→server: the handler runs with the local client's ServerPlayer as sender. */
    public <M> void sendToServer(M message) {
        deliver(message, LocalConnection.clientPlayer);
    }

    /** Encodes the message to bytes, decodes it again and hands the copy to the handler. */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        MessageHandler<M> h = (MessageHandler<M>) handlers.get(message.getClass());
        FriendlyByteBuf out = new FriendlyByteBuf();
        h.encoder().accept(message, out);
        M decoded = h.decoder().apply(new FriendlyByteBuf(out.toByteArray()));
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        try {
            h.handler().accept(decoded, () -> context);
        } catch (RuntimeException e) {
            System.err.println("[network] " + name + ": handler of " + message.getClass().getSimpleName()
                    + " failed: " + e);
            e.printStackTrace();
        }
    }
}
