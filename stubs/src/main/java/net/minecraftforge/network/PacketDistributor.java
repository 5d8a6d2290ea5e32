// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: packet targets (one player, all players, server).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** To one player (server→client). */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    /** To every player (server→client). */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    /** To the server (client→server). */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public NetworkDirection getDirection() {
        return direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input);
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, () -> null);
    }

    /** A distributor with its argument (e.g. the player). */
    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> argument;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> argument) {
            this.distributor = distributor;
            this.argument = argument;
        }

        public NetworkDirection getDirection() {
            return distributor.direction;
        }

        /** Stand-in: whether the local client gets a packet sent to this target. */
        public boolean reachesLocalClient() {
            if (distributor.direction != NetworkDirection.PLAY_TO_CLIENT) {
                return false;
            }
            if (distributor == PLAYER) {
                return LocalConnection.reachesClient((ServerPlayer) argument.get());
            }
            return LocalConnection.isClientActive();
        }
    }
}
