// Stand-in only (no Forge counterpart): the in-process link between the server and the one local client.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class LocalConnection {
    /** The server player the local client plays; set by the start (null = unknown). */
    public static volatile ServerPlayer clientPlayer;

    private LocalConnection() {
    }

    /** True when a client runs in this process (FMLEnvironment.dist == CLIENT): only then S2C packets arrive. */
    public static boolean isClientActive() {
        return FMLEnvironment.dist == Dist.CLIENT;
    }

    /** The sender of client→server packets: clientPlayer, else Minecraft's player when it is a ServerPlayer. */
    public static ServerPlayer sender() {
        ServerPlayer p = clientPlayer;
        if (p != null) {
            return p;
        }
        if (isClientActive()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.f_91074_ instanceof ServerPlayer sp) {
                return sp;
            }
        }
        return null;
    }

    /** Whether a server→client packet for this player reaches the local client. */
    public static boolean reachesClient(ServerPlayer target) {
        if (!isClientActive()) {
            return false;
        }
        ServerPlayer local = sender();
        return target == null || local == null || local == target;
    }
}
