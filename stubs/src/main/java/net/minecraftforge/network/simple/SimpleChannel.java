// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: in-process packets (encode, decode, handle).
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record MessageHandler<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, MessageHandler<?>> handlers = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType,
            BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        for (MessageHandler<?> h : handlers.values()) {
            if (h.index() == index) {
                throw new IllegalArgumentException("Duplicate packet index " + index + " on channel " + name);
            }
        }
        handlers.put(messageType, new MessageHandler<>(index, messageType, encoder, decoder, messageConsumer));
    }

    /** Server→client (or, with PacketDistributor.SERVER, client→server); delivered when it reaches the local client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        if (target.reachesLocalClient()) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** Client→server: the handler runs with the local client's ServerPlayer as sender. */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, LocalConnection.sender());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        MessageHandler<M> h;
        synchronized (this) {
            h = (MessageHandler<M>) handlers.get(message.getClass());
        }
        if (h == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName()
                    + " on channel " + name);
        }
        FriendlyByteBuf out = new FriendlyByteBuf();
        h.encoder().accept(message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(out.toByteArray());
        M decoded = h.decoder().apply(in);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        try {
            h.handler().accept(decoded, () -> context);
        } catch (RuntimeException e) {
            System.err.println("[network] " + name + ": handler of " + h.type().getSimpleName() + " failed: " + e);
            e.printStackTrace();
        }
    }
}
