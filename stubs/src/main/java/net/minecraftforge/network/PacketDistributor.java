// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: packet targets (here: one player).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor {
    /** To one player (server→client). */
    public static final PacketDistributor PLAYER = new PacketDistributor();

    public PacketTarget with(Supplier<ServerPlayer> input) {
        // The player is read now; Forge reads it on send.
        return new PacketTarget(input.get());
    }

    /** The distributor with its argument: the player the packet goes to. */
    public record PacketTarget(ServerPlayer player) {
    }
}
