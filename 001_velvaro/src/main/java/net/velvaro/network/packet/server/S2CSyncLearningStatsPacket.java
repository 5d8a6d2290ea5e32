/*
 * Carries a snapshot of the learning statistics from the server to a client for the HUD. The
 * constructor, the buffer constructor and encode share one fixed field order. The handler queues
 * work that, on the client side only, hands the decoded packet to ClientPacketProxy, which passes
 * the values to the HUD. Apart from the two names, the packet is a flat list of numeric fields.
 * The only other flag is hudEnabled, which is sent along with the metrics.
 */
package net.velvaro.network.packet.server;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.velvaro.network.packet.ClientPacketProxy;

public class S2CSyncLearningStatsPacket {
    public final boolean hudEnabled;
    public final float entropy;
    public final int trainingSteps;
    public final int bufferSize;
    public final float blockRatio;
    public final float aggressiveRatio;
    public final float evasiveRatio;
    public final float attackFrequency;
    public final float lastReward;
    public final float policyLoss;
    public final float valueLoss;
    public final float stateValue;
    public final int cognitiveStanceId;
    public final float confidence;
    public final float surpriseIndex;
    public final float adaptationRate;
    public final String targetName;
    public final String targetTechniqueName;
    public final int targetEncounters;

    /**
     * Null target names become "None", so the HUD always receives a printable string and encode
     * never sees null.
     */
    public S2CSyncLearningStatsPacket(boolean hudEnabled, float entropy, int trainingSteps, int bufferSize, float blockRatio, float aggressiveRatio, float evasiveRatio, float attackFrequency, float lastReward, float policyLoss, float valueLoss, float stateValue, int cognitiveStanceId, float confidence, float surpriseIndex, float adaptationRate, String targetName, String targetTechniqueName, int targetEncounters) {
        this.hudEnabled = hudEnabled;
        this.entropy = entropy;
        this.trainingSteps = trainingSteps;
        this.bufferSize = bufferSize;
        this.blockRatio = blockRatio;
        this.aggressiveRatio = aggressiveRatio;
        this.evasiveRatio = evasiveRatio;
        this.attackFrequency = attackFrequency;
        this.lastReward = lastReward;
        this.policyLoss = policyLoss;
        this.valueLoss = valueLoss;
        this.stateValue = stateValue;
        this.cognitiveStanceId = cognitiveStanceId;
        this.confidence = confidence;
        this.surpriseIndex = surpriseIndex;
        this.adaptationRate = adaptationRate;
        this.targetName = targetName != null ? targetName : "None";
        this.targetTechniqueName = targetTechniqueName != null ? targetTechniqueName : "None";
        this.targetEncounters = targetEncounters;
    }

    /**
     * Reads in the same sequence encode writes; inserting a field on one side without the other
     * shifts every later value, for example making confidence read the bytes of cognitiveStanceId.
     */
    public S2CSyncLearningStatsPacket(FriendlyByteBuf buf) {
        this.hudEnabled = buf.readBoolean();
        this.entropy = buf.readFloat();
        this.trainingSteps = buf.readInt();
        this.bufferSize = buf.readInt();
        this.blockRatio = buf.readFloat();
        this.aggressiveRatio = buf.readFloat();
        this.evasiveRatio = buf.readFloat();
        this.attackFrequency = buf.readFloat();
        this.lastReward = buf.readFloat();
        this.policyLoss = buf.readFloat();
        this.valueLoss = buf.readFloat();
        this.stateValue = buf.readFloat();
        this.cognitiveStanceId = buf.readInt();
        this.confidence = buf.readFloat();
        this.surpriseIndex = buf.readFloat();
        this.adaptationRate = buf.readFloat();
        this.targetName = buf.m_130277_();
        this.targetTechniqueName = buf.m_130277_();
        this.targetEncounters = buf.readInt();
    }

    /**
     * The fixed-width part is 65 bytes: one byte for the boolean, twelve 4-byte floats (48) and
     * four 4-byte ints (16). The two name strings are placed between the last float and
     * targetEncounters, so targetEncounters is the final field.
     */
    public static void encode(S2CSyncLearningStatsPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.hudEnabled);
        buf.writeFloat(msg.entropy);
        buf.writeInt(msg.trainingSteps);
        buf.writeInt(msg.bufferSize);
        buf.writeFloat(msg.blockRatio);
        buf.writeFloat(msg.aggressiveRatio);
        buf.writeFloat(msg.evasiveRatio);
        buf.writeFloat(msg.attackFrequency);
        buf.writeFloat(msg.lastReward);
        buf.writeFloat(msg.policyLoss);
        buf.writeFloat(msg.valueLoss);
        buf.writeFloat(msg.stateValue);
        buf.writeInt(msg.cognitiveStanceId);
        buf.writeFloat(msg.confidence);
        buf.writeFloat(msg.surpriseIndex);
        buf.writeFloat(msg.adaptationRate);
        buf.m_130070_(msg.targetName);
        buf.m_130070_(msg.targetTechniqueName);
        buf.writeInt(msg.targetEncounters);
    }

    /**
     * enqueueWork moves the HUD update off the network thread. On a dedicated server, DistExecutor
     * skips the call, so receiving the packet there has no effect beyond being marked handled.
     */
    public static void handle(S2CSyncLearningStatsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientPacketProxy.handleLearningStatsSync(msg)
        ));
        ctx.get().setPacketHandled(true);
    }
}
