/*
 * Sends a snapshot of the arena settings, along with whether an arena is active and the current
 * round, from the server to a client, which then opens the arena configuration screen. The buffer
 * constructor and encode walk the same field sequence, and the excluded mobs go out as a count
 * followed by that many strings. The handler queues the work and, only on the client side, passes
 * the decoded packet to ClientPacketProxy.
 */
package net.velvaro.network.packet.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.velvaro.network.packet.ClientPacketProxy;

public class S2COpenArenaConfigScreenPacket {
    public final boolean arenaActive;
    public final boolean simulationMode;
    public final int radius;
    public final int height;
    public final int opponentCount;
    public final boolean randomOpponents;
    public final String fixedMobType;
    public final boolean healMob;
    public final int roundNumber;
    public final List<String> excludedMobs;
    public final String neuralMobType;

    /**
     * Null mob types and a null exclusion list become defaults, which keeps encode free of null
     * strings and lists.
     */
    public S2COpenArenaConfigScreenPacket(boolean arenaActive, boolean simulationMode, int radius, int height, int opponentCount, boolean randomOpponents, String fixedMobType, boolean healMob, int roundNumber, List<String> excludedMobs, String neuralMobType) {
        this.arenaActive = arenaActive;
        this.simulationMode = simulationMode;
        this.radius = radius;
        this.height = height;
        this.opponentCount = opponentCount;
        this.randomOpponents = randomOpponents;
        this.fixedMobType = fixedMobType != null ? fixedMobType : "jujutsucraft:itadori_yuji_shinjuku";
        this.healMob = healMob;
        this.roundNumber = roundNumber;
        this.excludedMobs = excludedMobs != null ? excludedMobs : new ArrayList<>();
        this.neuralMobType = neuralMobType != null ? neuralMobType : "jneuralc:neural_toji";
    }

    /**
     * The order must mirror encode exactly: two booleans, three ints, a boolean, a string, a
     * boolean, an int, the list, then the last string.
     */
    public S2COpenArenaConfigScreenPacket(FriendlyByteBuf buf) {
        this.arenaActive = buf.readBoolean();
        this.simulationMode = buf.readBoolean();
        this.radius = buf.readInt();
        this.height = buf.readInt();
        this.opponentCount = buf.readInt();
        this.randomOpponents = buf.readBoolean();
        this.fixedMobType = buf.m_130277_();
        this.healMob = buf.readBoolean();
        this.roundNumber = buf.readInt();
        int size = buf.readInt();
        // Pre-sizing with the received count avoids regrowth; for example, a count of 3 reads
        // exactly three strings before neuralMobType.
        this.excludedMobs = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.excludedMobs.add(buf.m_130277_());
        }
        this.neuralMobType = buf.m_130277_();
    }

    public static void encode(S2COpenArenaConfigScreenPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.arenaActive);
        buf.writeBoolean(msg.simulationMode);
        buf.writeInt(msg.radius);
        buf.writeInt(msg.height);
        buf.writeInt(msg.opponentCount);
        buf.writeBoolean(msg.randomOpponents);
        buf.m_130070_(msg.fixedMobType);
        buf.writeBoolean(msg.healMob);
        buf.writeInt(msg.roundNumber);
        // The size is written before the entries so the reader knows where the list ends and
        // neuralMobType begins.
        buf.writeInt(msg.excludedMobs.size());
        for (String exc : msg.excludedMobs) {
            buf.m_130070_(exc);
        }
        buf.m_130070_(msg.neuralMobType);
    }

    /**
     * DistExecutor runs the proxy call only on the client side, so the server never loads the
     * client screen classes; marking the packet handled stops Forge from reporting it as
     * unprocessed.
     */
    public static void handle(S2COpenArenaConfigScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientPacketProxy.openArenaConfigScreen(msg)
        ));
        ctx.get().setPacketHandled(true);
    }
}
