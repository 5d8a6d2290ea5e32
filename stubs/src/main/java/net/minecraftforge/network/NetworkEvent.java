// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: holds the Context a packet handler receives.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** The handler's view of one received packet (in process: no connection). */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player for client→server packets; null for server→client packets. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once (in process there is no network thread to leave). */
        public void enqueueWork(Runnable runnable) {
            // Forge submits it to the receiving side's main thread.
            runnable.run();
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
