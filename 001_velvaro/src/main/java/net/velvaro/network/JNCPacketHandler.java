/*
 * Sets up the mod's single Forge network channel and registers its four packet types on it, each
 * with an encoder, a constructor that reads from a buffer, and a handler. Each packet's numeric id
 * comes from the order of the calls in register, counting up from 0. Both sides must therefore
 * make these calls in the same order.
 */
package net.velvaro.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.velvaro.network.packet.client.C2SUpdateArenaConfigPacket;
import net.velvaro.network.packet.server.S2COpenArenaConfigScreenPacket;
import net.velvaro.network.packet.server.S2COpenHUDEditScreenPacket;
import net.velvaro.network.packet.server.S2CSyncLearningStatsPacket;

public class JNCPacketHandler {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Client and server accept each other only when the peer reports exactly the same protocol
     * string, so changing PROTOCOL_VERSION cuts off peers that still report "1".
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("jneuralc", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Each registerMessage call takes the current value and then increments it, so the four
     * packets get ids 0, 1, 2 and 3 in the order listed.
     */
    private static int packetId = 0;

    public static void register() {
        INSTANCE.registerMessage(packetId++, S2CSyncLearningStatsPacket.class,
                S2CSyncLearningStatsPacket::encode,
                S2CSyncLearningStatsPacket::new,
                S2CSyncLearningStatsPacket::handle);

        INSTANCE.registerMessage(packetId++, S2COpenHUDEditScreenPacket.class,
                S2COpenHUDEditScreenPacket::encode,
                S2COpenHUDEditScreenPacket::new,
                S2COpenHUDEditScreenPacket::handle);

        INSTANCE.registerMessage(packetId++, S2COpenArenaConfigScreenPacket.class,
                S2COpenArenaConfigScreenPacket::encode,
                S2COpenArenaConfigScreenPacket::new,
                S2COpenArenaConfigScreenPacket::handle);

        INSTANCE.registerMessage(packetId++, C2SUpdateArenaConfigPacket.class,
                C2SUpdateArenaConfigPacket::encode,
                C2SUpdateArenaConfigPacket::new,
                C2SUpdateArenaConfigPacket::handle);
    }
}
