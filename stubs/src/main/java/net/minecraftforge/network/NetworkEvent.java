// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: carries the Context a packet handler receives.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private final Context source;

    public NetworkEvent(Context source) {
        this.source = source;
    }

    public Context getSource() {
        return source;
    }

    /** The handler's view of one received packet (in process: no connection). */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player for client→server packets; null for server→client packets. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once (the stand-in has one thread per side call). */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                CompletableFuture<Void> f = new CompletableFuture<>();
                f.completeExceptionally(e);
                System.err.println("[network] Packet work failed: " + e);
                e.printStackTrace();
                return f;
            }
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
