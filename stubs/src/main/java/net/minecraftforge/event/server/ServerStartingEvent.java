// Stand-in for Forge's net.minecraftforge.event.server.ServerStartingEvent: posted once the server is about to start.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
