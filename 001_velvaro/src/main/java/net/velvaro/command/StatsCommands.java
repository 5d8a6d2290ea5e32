/*
 * Registers the command literal "ai_stats", which prints a block of training and metacognition
 * telemetry for one neural mob back to the command source. The mob is chosen in two stages. First
 * comes the mob that EntityTelemetry picks for the invoking player. If there is none, it takes the
 * first entry of the server-wide active list. With neither, EntityTelemetry.DEFAULT is shown under
 * the name "Global Default".
 */
package net.velvaro.command;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.telemetry.EntityTelemetry;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.util.NeuralMobHelper;

public class StatsCommands {

    /**
     * The builder is returned unattached and has no argument nodes, so the caller must add it to a
     * command tree, and the command runs printAIStats with no parameters.
     */
    public static ArgumentBuilder<CommandSourceStack, ?> register() {
        return Commands.m_82127_("ai_stats")
            .executes(StatsCommands::printAIStats);
    }

    /**
     * Always returns 1, even when no mob was found, because the default telemetry still produces a
     * full report.
     */
    public static int printAIStats(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        BaseNeuralEntity targetMob = null;
        // Only a ServerPlayer source gets a scanned target; any other source goes straight to the
        // server-wide fallback.
        if (source.m_81373_() instanceof ServerPlayer player) {
            targetMob = EntityTelemetry.findRelevantNeuralMob(player);
        }

        // Fallback: If no mob was selected by the scanner, find any active neural mob in the server
        if (targetMob == null && source.m_81377_() != null) {
            List<BaseNeuralEntity> allMobs = NeuralMobHelper.getAllActiveNeuralMobs(source.m_81377_());
            // "Any mob" here means whichever mob NeuralMobHelper lists first; an empty list leaves
            // targetMob null.
            if (!allMobs.isEmpty()) targetMob = allMobs.get(0);
        }

        // Both the stats and the name fall back together, so every format call below always has a
        // non-null telemetry record to read.
        EntityTelemetry stats = targetMob != null ? targetMob.getTelemetry() : EntityTelemetry.DEFAULT;
        String mobName = targetMob != null ? targetMob.m_7755_().getString() : "Global Default";

        // The numeric stance id is resolved to the enum only to print its display name.
        CognitiveStance stance = CognitiveStance.fromId(stats.cognitiveStanceId());

        source.m_288197_(() -> Component.m_237113_("§d=== JJC TORCH PPO & METACOGNITION TELEMETRY ==="), false);
        source.m_288197_(() -> Component.m_237113_(String.format("§fAgent: §c%s §f| Target: §e%s §f(CT: §b%s§f, Encounters: §a%d§f)",
                mobName, stats.targetName(), stats.targetTechniqueName(), stats.targetEncounters())), false);
        // Confidence is scaled by 100 for a percentage, so 0.734 prints as "73.4%"; the adaptation
        // rate on the next line is scaled the same way.
        source.m_288197_(() -> Component.m_237113_(String.format("§fCognitive Stance: §e%s §f| Metacognitive Confidence: §b%.1f%%",
                stance.getDisplayName(), stats.confidence() * 100.0f)), false);
        source.m_288197_(() -> Component.m_237113_(String.format("§fPrediction Surprise (TD): §b%.3f §f| Adaptation Index: §b%.1f%%",
                stats.surpriseIndex(), stats.adaptationRate() * 100.0f)), false);
        source.m_288197_(() -> Component.m_237113_(String.format("§fPolicy Entropy (Exploration): §b%.3f",
                stats.entropy())), false);
        // The "+" flag forces a sign, so 0.25 prints as "+0.250" and -0.25 as "-0.250".
        source.m_288197_(() -> Component.m_237113_(String.format("§fState Value Baseline V(s): §b%+.3f",
                stats.stateValue())), false);
        source.m_288197_(() -> Component.m_237113_(String.format("§fTotal PPO Updates: §b%d",
                stats.trainingSteps())), false);
        // The denominator 128 is literal text, not read from the telemetry record.
        source.m_288197_(() -> Component.m_237113_(String.format("§fRollout Buffer: §b%d / 128",
                stats.bufferSize())), false);
        source.m_288197_(() -> Component.m_237113_(String.format("§fPolicy Loss: §b%.4f | Value Loss: §b%.4f",
                stats.policyLoss(), stats.valueLoss())), false);
        source.m_288197_(() -> Component.m_237113_(String.format("§fLast Step Outcome Reward: §b%.2f",
                stats.lastReward())), false);
        source.m_288197_(() -> Component.m_237113_("§d==============================================="), false);

        return 1;
    }
}
