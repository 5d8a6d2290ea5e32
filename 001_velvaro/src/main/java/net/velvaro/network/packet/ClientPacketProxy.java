/*
 * Client-side receiving end for the server packets. It hands the synced learning statistics to the
 * HUD's static update method, and it builds and shows the HUD edit and arena configuration
 * screens. The packet handlers shown reach it only through DistExecutor on the client side.
 */
package net.velvaro.network.packet;

import net.minecraft.client.Minecraft;
import net.velvaro.client.NeuralLearningHUD;
import net.velvaro.client.screen.ArenaConfigScreen;
import net.velvaro.client.screen.NeuralHUDEditScreen;
import net.velvaro.network.packet.server.S2COpenArenaConfigScreenPacket;
import net.velvaro.network.packet.server.S2CSyncLearningStatsPacket;

public class ClientPacketProxy {
    /**
     * Passes all nineteen packet fields positionally, so the order here must match the parameter
     * order of updateMetrics.
     */
    public static void handleLearningStatsSync(S2CSyncLearningStatsPacket msg) {
        NeuralLearningHUD.updateMetrics(
                msg.hudEnabled, msg.entropy, msg.trainingSteps, msg.bufferSize, msg.blockRatio,
                msg.aggressiveRatio, msg.evasiveRatio, msg.attackFrequency,
                msg.lastReward, msg.policyLoss, msg.valueLoss, msg.stateValue,
                msg.cognitiveStanceId, msg.confidence, msg.surpriseIndex, msg.adaptationRate,
                msg.targetName, msg.targetTechniqueName, msg.targetEncounters
        );
    }

    public static void openHUDEditScreen() {
        Minecraft.m_91087_().m_91152_(new NeuralHUDEditScreen());
    }

    /**
     * The arguments follow the server's snapshot field by field, so the screen opens already
     * showing the arena's current settings, round number and excluded mobs.
     */
    public static void openArenaConfigScreen(S2COpenArenaConfigScreenPacket msg) {
        Minecraft.m_91087_().m_91152_(new ArenaConfigScreen(
                msg.arenaActive,
                msg.simulationMode,
                msg.radius,
                msg.height,
                msg.opponentCount,
                msg.randomOpponents,
                msg.fixedMobType,
                msg.healMob,
                msg.roundNumber,
                msg.excludedMobs,
                msg.neuralMobType
        ));
    }
}
