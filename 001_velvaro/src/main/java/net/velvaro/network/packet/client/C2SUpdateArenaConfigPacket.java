/*
 * Carries an arena settings request from client to server and applies it there. The buffer
 * constructor must read fields in exactly the order encode writes them: four ints, a boolean, the
 * fixed type, a boolean, a count-prefixed excluded list, then the neural type. The handle method
 * queues its work, ignores the request unless there is a sender and m_20310_(2) holds, then
 * creates, closes or updates the active arena by action.
 */
package net.velvaro.network.packet.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.velvaro.arena.ArenaInstance;
import net.velvaro.arena.ArenaManager;

public class C2SUpdateArenaConfigPacket {
    /**
     * Any value other than 1 or 2 is treated as an update.
     */
    public final int action; // 0 = update config, 1 = create, 2 = close
    public final int radius;
    public final int height;
    public final int opponentCount;
    public final boolean randomOpponents;
    public final String fixedMobType;
    public final boolean healMob;
    public final List<String> excludedMobs;
    public final String neuralMobType;

    public C2SUpdateArenaConfigPacket(int action, int radius, int height, int opponentCount, boolean randomOpponents, String fixedMobType, boolean healMob, List<String> excludedMobs, String neuralMobType) {
        this.action = action;
        this.radius = radius;
        this.height = height;
        this.opponentCount = opponentCount;
        this.randomOpponents = randomOpponents;
        // Null strings and lists are swapped for defaults here so that encode never has to write a
        // null.
        this.fixedMobType = fixedMobType != null ? fixedMobType : "jujutsucraft:itadori_yuji_shinjuku";
        this.healMob = healMob;
        this.excludedMobs = excludedMobs != null ? excludedMobs : new ArrayList<>();
        this.neuralMobType = neuralMobType != null ? neuralMobType : "jneuralc:neural_toji";
    }

    public C2SUpdateArenaConfigPacket(FriendlyByteBuf buf) {
        this.action = buf.readInt();
        this.radius = buf.readInt();
        this.height = buf.readInt();
        this.opponentCount = buf.readInt();
        this.randomOpponents = buf.readBoolean();
        this.fixedMobType = buf.m_130277_();
        this.healMob = buf.readBoolean();
        // A zero or negative count leaves the list empty, because the loop body never runs.
        int size = buf.readInt();
        this.excludedMobs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            this.excludedMobs.add(buf.m_130277_());
        }
        this.neuralMobType = buf.m_130277_();
    }

    public static void encode(C2SUpdateArenaConfigPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.action);
        buf.writeInt(msg.radius);
        buf.writeInt(msg.height);
        buf.writeInt(msg.opponentCount);
        buf.writeBoolean(msg.randomOpponents);
        buf.m_130070_(msg.fixedMobType);
        buf.writeBoolean(msg.healMob);
        // The size goes first so the reading side knows how many strings follow, for example 2
        // followed by two strings.
        buf.writeInt(msg.excludedMobs.size());
        for (String exc : msg.excludedMobs) {
            buf.m_130070_(exc);
        }
        buf.m_130070_(msg.neuralMobType);
    }

    public static void handle(C2SUpdateArenaConfigPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !player.m_20310_(2)) return;

            // Only creation uses radius; an update leaves the arena's radius unchanged.
            if (msg.action == 1) { // create
                ArenaManager.createArena(player, msg.radius, msg.height, true, msg.opponentCount, msg.randomOpponents, msg.fixedMobType, msg.healMob, msg.excludedMobs, msg.neuralMobType);
            } else if (msg.action == 2) { // close
                ArenaManager.clearActiveArena(player.f_8924_, true);
            } else { // 0 = update
                ArenaInstance arena = ArenaManager.getActiveArena();
                // With no active arena an update does nothing and nothing is saved.
                if (arena != null) {
                    arena.height = msg.height;
                    arena.opponentCount = msg.opponentCount;
                    arena.randomOpponents = msg.randomOpponents;
                    arena.fixedOpponentType = msg.fixedMobType;
                    arena.healMobBetweenRounds = msg.healMob;
                    arena.neuralMobType = msg.neuralMobType;
                    // Clearing before adding replaces the excluded set rather than merging with
                    // it.
                    arena.excludedMobs.clear();
                    arena.excludedMobs.addAll(msg.excludedMobs);
                    // Saving happens only after every field has been copied.
                    ArenaManager.saveArenaToDisk(player.f_8924_);
                }
            }
        });
        // This is set at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
