// Stand-in only (no Forge counterpart): the in-process link between the server and the one local client.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class LocalConnection {
    /** The server player the local client plays (set by the start); the sender of client→server packets. */
    public static volatile ServerPlayer clientPlayer;

    /** Whether a server→client packet for this player reaches the local client: a client runs here and plays it. */
    public static boolean reachesClient(ServerPlayer target) {
        return FMLEnvironment.dist == Dist.CLIENT && target == clientPlayer;
    }
}
