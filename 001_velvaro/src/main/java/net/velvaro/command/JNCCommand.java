/*
 * Builds the /jnc command tree and sends each branch to a static handler that reads its arguments
 * from the CommandContext. Handlers either call the mod's managers (NeuralMobHelper, ArenaManager,
 * BrainProfileManager, OpponentMemoryManager) or send a packet to the calling player through
 * JNCPacketHandler, then report back with a success or failure message. The int each handler
 * returns is the command's result: a count for removals and listings, 1 for other successes and 0
 * for every failure. Handlers that need a player first go through requirePlayer, which rejects
 * non-player sources.
 */
package net.velvaro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.PacketDistributor;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.memory.OpponentMemory;
import net.velvaro.ai.memory.OpponentMemoryManager;
import net.velvaro.ai.telemetry.EntityTelemetry;
import net.velvaro.arena.ArenaInstance;
import net.velvaro.arena.ArenaManager;
import net.velvaro.network.JNCPacketHandler;
import net.velvaro.network.packet.server.S2COpenArenaConfigScreenPacket;
import net.velvaro.network.packet.server.S2COpenHUDEditScreenPacket;
import net.velvaro.network.packet.server.S2CSyncLearningStatsPacket;
import net.velvaro.util.ArenaBuilder;
import net.velvaro.util.NeuralMobHelper;

/**
 * The {@code /jnc} command: mob removal, AI stats, the learning HUD, the arena, brain profiles and opponent memory.
 */
public class JNCCommand {

    /**
     * Fixed opponent type given to createArena for duels, and shown in the config screen when no
     * arena is running.
     */
    private static final String DEFAULT_OPPONENT = "jujutsucraft:itadori_yuji_shinjuku";
    /**
     * Agent used by arena start when no agent argument is given, and prefilled in the config
     * screen. It still goes through startArena's option check, so if it is missing from
     * ArenaManager.NEURAL_MOB_OPTIONS, a plain "arena start" fails.
     */
    private static final String DEFAULT_AGENT = "jneuralc:neural_toji";

    /**
     * A requires on a literal guards its whole subtree, so remove_mob, arena, brain and memory
     * need permission level 2, while hud has no check. Greedy string arguments take the rest of
     * the input and can only come last. Because arena start nests radius (10 to 64), then height
     * (6 to 64), then agent, "arena start 20" uses the default height and agent, and an agent can
     * only be given after both numbers. "brain reset <mobKey>" passes a null target, which
     * resetBrain treats as every profile.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("jnc")
            .then(Commands.m_82127_("remove_mob")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> removeMobs(ctx, null))
                .then(Commands.m_82129_("type", StringArgumentType.greedyString())
                    .executes(ctx -> removeMobs(ctx, StringArgumentType.getString(ctx, "type")))))
            .then(StatsCommands.register())
            .then(Commands.m_82127_("hud")
                .then(Commands.m_82127_("on").executes(ctx -> setHud(ctx, true)))
                .then(Commands.m_82127_("off").executes(ctx -> setHud(ctx, false)))
                .then(Commands.m_82127_("edit").executes(JNCCommand::openHudEditor)))
            .then(Commands.m_82127_("arena")
                .requires(src -> src.m_6761_(2))
                .executes(JNCCommand::openArenaScreen)
                .then(Commands.m_82127_("start")
                    .executes(ctx -> startArena(ctx, ArenaBuilder.DEFAULT_RADIUS, ArenaBuilder.DEFAULT_HEIGHT, DEFAULT_AGENT))
                    .then(Commands.m_82129_("radius", IntegerArgumentType.integer(10, 64))
                        .executes(ctx -> startArena(ctx, IntegerArgumentType.getInteger(ctx, "radius"),
                                ArenaBuilder.DEFAULT_HEIGHT, DEFAULT_AGENT))
                        .then(Commands.m_82129_("height", IntegerArgumentType.integer(6, 64))
                            .executes(ctx -> startArena(ctx, IntegerArgumentType.getInteger(ctx, "radius"),
                                    IntegerArgumentType.getInteger(ctx, "height"), DEFAULT_AGENT))
                            .then(Commands.m_82129_("agent", StringArgumentType.greedyString())
                                .executes(ctx -> startArena(ctx, IntegerArgumentType.getInteger(ctx, "radius"),
                                        IntegerArgumentType.getInteger(ctx, "height"), StringArgumentType.getString(ctx, "agent")))))))
                .then(Commands.m_82127_("stop").executes(JNCCommand::stopArena)))
            .then(Commands.m_82127_("brain")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("list")
                    .then(Commands.m_82129_("mobKey", StringArgumentType.word())
                        .executes(JNCCommand::listBrains)))
                .then(Commands.m_82127_("reset")
                    .then(Commands.m_82129_("mobKey", StringArgumentType.word())
                        .executes(ctx -> resetBrain(ctx, null))
                        .then(Commands.m_82129_("targetId", StringArgumentType.word())
                            .executes(ctx -> resetBrain(ctx, StringArgumentType.getString(ctx, "targetId"))))))
                .then(Commands.m_82127_("export")
                    .then(Commands.m_82129_("mobKey", StringArgumentType.word())
                        .then(Commands.m_82129_("targetId", StringArgumentType.word())
                            .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(JNCCommand::exportBrain)))))
                .then(Commands.m_82127_("import")
                    .then(Commands.m_82129_("mobKey", StringArgumentType.word())
                        .then(Commands.m_82129_("targetId", StringArgumentType.word())
                            .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(JNCCommand::importBrain))))))
            .then(Commands.m_82127_("memory")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("list").executes(JNCCommand::listMemory))
                .then(Commands.m_82127_("clear").executes(JNCCommand::clearMemory))));
    }

    // ---------------------------------------------------------------- remove_mob

    private static int removeMobs(CommandContext<CommandSourceStack> ctx, String typeId) {
        // With a null typeId every neural mob is removed; otherwise the id must resolve to an
        // entity type first. The removal count becomes the command result.
        CommandSourceStack source = ctx.getSource();
        MinecraftServer server = source.m_81377_();
        if (typeId == null) {
            int removed = NeuralMobHelper.removeAllNeuralMobs(server);
            // Passing true broadcasts the success message to other operators as well as the
            // caller.
            source.m_288197_(() -> Component.m_237113_("§a[JJC Neural Combat] Removed " + removed + " neural mob(s)."), true);
            return removed;
        }
        EntityType<?> type = NeuralMobHelper.lookupEntityType(typeId);
        // An unknown type id fails with 0 and removes nothing.
        if (type == null) {
            source.m_81352_(Component.m_237113_("§c[JJC Neural Combat] Unknown mob type: " + typeId));
            return 0;
        }
        int removed = NeuralMobHelper.removeNeuralMobsOfType(server, type);
        source.m_288197_(() -> Component.m_237113_("§a[JJC Neural Combat] Removed " + removed + " " + typeId + " mob(s)."), true);
        return removed;
    }

    // ---------------------------------------------------------------- hud

    private static int setHud(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        ServerPlayer player = requirePlayer(ctx.getSource());
        if (player == null) return 0;
        // Only disabling sends a packet here; enabling just sets the flag.
        player.getPersistentData().m_128379_("JNC_HUD_Enabled", enabled);
        if (!enabled) {
            // The client hides the HUD only on a sync with hudEnabled=false; the server tick sends only enabled ones
            EntityTelemetry t = EntityTelemetry.DEFAULT;
            // The payload carries EntityTelemetry.DEFAULT values as filler beside the false
            // hudEnabled flag.
            JNCPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new S2CSyncLearningStatsPacket(
                    false, t.entropy(), t.trainingSteps(), t.bufferSize(), t.blockRatio(), t.aggressiveRatio(),
                    t.evasiveRatio(), t.attackFrequency(), t.lastReward(), t.policyLoss(), t.valueLoss(),
                    t.stateValue(), t.cognitiveStanceId(), t.confidence(), t.surpriseIndex(), t.adaptationRate(),
                    t.targetName(), t.targetTechniqueName(), t.targetEncounters()));
        }
        // Passing false sends the confirmation only to the caller, with no operator broadcast.
        ctx.getSource().m_288197_(() -> Component.m_237113_(enabled
                ? "§a[JJC Neural Combat] Learning HUD enabled."
                : "§e[JJC Neural Combat] Learning HUD disabled."), false);
        return 1;
    }

    private static int openHudEditor(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = requirePlayer(ctx.getSource());
        if (player == null) return 0;
        // Only opens the editor on the client; no server state changes.
        JNCPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new S2COpenHUDEditScreenPacket());
        return 1;
    }

    // ---------------------------------------------------------------- arena

    private static int openArenaScreen(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = requirePlayer(ctx.getSource());
        if (player == null) return 0;
        ArenaInstance arena = ArenaManager.getActiveArena();
        // With an active arena, the packet mirrors its current settings; excludedMobs is copied
        // into a new list so the packet holds a snapshot. Without one, it sends defaults: not
        // active, not simulation, the default size, 1 opponent, DEFAULT_OPPONENT, round 1, no
        // exclusions and DEFAULT_AGENT.
        S2COpenArenaConfigScreenPacket packet = arena != null
                ? new S2COpenArenaConfigScreenPacket(true, arena.simulationMode, arena.radius, arena.height,
                        arena.opponentCount, arena.randomOpponents, arena.fixedOpponentType, arena.healMobBetweenRounds,
                        arena.roundNumber, new ArrayList<>(arena.excludedMobs), arena.neuralMobType)
                : new S2COpenArenaConfigScreenPacket(false, false, ArenaBuilder.DEFAULT_RADIUS, ArenaBuilder.DEFAULT_HEIGHT,
                        1, false, DEFAULT_OPPONENT, false, 1, new ArrayList<>(), DEFAULT_AGENT);
        JNCPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        return 1;
    }

    private static int startArena(CommandContext<CommandSourceStack> ctx, int radius, int height, String agent) {
        ServerPlayer player = requirePlayer(ctx.getSource());
        if (player == null) return 0;
        // The id is trimmed and matched without case, then lowercased when passed on. For example,
        // " JNEURALC:NEURAL_TOJI" passes if the options list "jneuralc:neural_toji", and
        // createArena receives the lowercase id.
        String agentId = agent.trim();
        if (ArenaManager.NEURAL_MOB_OPTIONS.stream().noneMatch(agentId::equalsIgnoreCase)) {
            // The failure lists every accepted option; the method returns 0 without creating an
            // arena.
            ctx.getSource().m_81352_(Component.m_237113_("§c[JJC Neural Combat] Unknown arena agent: " + agentId
                    + ". Options: " + String.join(", ", ArenaManager.NEURAL_MOB_OPTIONS)));
            return 0;
        }
        // A duel: the player is the agent's opponent
        ArenaManager.createArena(player, radius, height, false, 0, false, DEFAULT_OPPONENT, false, List.of(),
                agentId.toLowerCase());
        // Returns 1 once createArena is called; this method sends no success message of its own.
        return 1;
    }

    private static int stopArena(CommandContext<CommandSourceStack> ctx) {
        // Stopping with no active arena fails with 0 before clearActiveArena is reached.
        if (!ArenaManager.isArenaActive()) {
            ctx.getSource().m_81352_(Component.m_237113_("§c[JJC Neural Combat] No arena is active."));
            return 0;
        }
        ArenaManager.clearActiveArena(ctx.getSource().m_81377_(), true);
        ctx.getSource().m_288197_(() -> Component.m_237113_("§a[JJC Neural Combat] Arena stopped."), true);
        return 1;
    }

    // ---------------------------------------------------------------- brain

    private static int listBrains(CommandContext<CommandSourceStack> ctx) {
        String mobKey = StringArgumentType.getString(ctx, "mobKey");
        // The TreeSet sorts the names and drops duplicates, so the header count, the printed lines
        // and the returned count all agree.
        Set<String> brains = new TreeSet<>(BrainProfileManager.listBrains(mobKey));
        CommandSourceStack source = ctx.getSource();
        source.m_288197_(() -> Component.m_237113_("§d=== Brain profiles of " + mobKey + " (" + brains.size() + ") ==="), false);
        for (String brain : brains) {
            // Each profile is sent as its own chat line, to the caller only.
            source.m_288197_(() -> Component.m_237113_("§f- §b" + brain), false);
        }
        return brains.size();
    }

    private static int resetBrain(CommandContext<CommandSourceStack> ctx, String targetId) {
        String mobKey = StringArgumentType.getString(ctx, "mobKey");
        // A null targetId resets every profile of mobKey, matching the first message below.
        BrainProfileManager.resetBrain(mobKey, targetId);
        ctx.getSource().m_288197_(() -> Component.m_237113_(targetId == null
                ? "§a[JJC Neural Combat] Reset every brain profile of " + mobKey + "."
                : "§a[JJC Neural Combat] Reset the brain profile " + mobKey + " vs " + targetId + "."), true);
        return 1;
    }

    private static int exportBrain(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String mobKey = StringArgumentType.getString(ctx, "mobKey");
        String targetId = StringArgumentType.getString(ctx, "targetId");
        String name = StringArgumentType.getString(ctx, "name");
        // listBrains entries start with the target id followed by " (". For example, target
        // "zombie" matches "zombie (…" but not "zombie_villager (…". The trailing " (" prevents
        // prefix matches between ids.
        boolean known = BrainProfileManager.listBrains(mobKey).stream().anyMatch(b -> b.startsWith(targetId + " ("));
        if (!known) {
            source.m_81352_(Component.m_237113_("§c[JJC Neural Combat] No brain profile " + mobKey + " vs " + targetId
                    + ". See /jnc brain list " + mobKey));
            return 0;
        }
        // Write the cached brains first (same IO queue, so before the copy)
        BrainProfileManager.saveAll();
        // The message reports the destination path as the export is queued, not its completion.
        BrainProfileManager.exportBrain(mobKey, targetId, name, source.m_81377_());
        source.m_288197_(() -> Component.m_237113_("§a[JJC Neural Combat] Exporting " + mobKey + " vs " + targetId
                + " to data/jneuralc/exported/" + name + ".dat"), true);
        return 1;
    }

    private static int importBrain(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String mobKey = StringArgumentType.getString(ctx, "mobKey");
        String targetId = StringArgumentType.getString(ctx, "targetId");
        String name = StringArgumentType.getString(ctx, "name");
        // The file is looked up at <world root>/data/jneuralc/exported/<name>.dat, the same path
        // the export message names.
        File exported = source.m_81377_().m_129843_(LevelResource.f_78182_)
                .resolve("data").resolve("jneuralc").resolve("exported").resolve(name + ".dat").toFile();
        if (!exported.exists()) {
            source.m_81352_(Component.m_237113_("§c[JJC Neural Combat] No exported brain named " + name
                    + " (data/jneuralc/exported/" + name + ".dat)."));
            return 0;
        }
        // Unlike export, import checks only that the file exists, not that a mobKey/targetId
        // profile is already known.
        BrainProfileManager.importBrain(mobKey, targetId, name, source.m_81377_());
        source.m_288197_(() -> Component.m_237113_("§a[JJC Neural Combat] Importing " + name + " into " + mobKey
                + " vs " + targetId + "."), true);
        return 1;
    }

    // ---------------------------------------------------------------- memory

    private static int listMemory(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        // The header shows the profile count, and the same count is the command result.
        Collection<OpponentMemory> profiles = OpponentMemoryManager.getAllProfiles();
        source.m_288197_(() -> Component.m_237113_("§d=== Opponent memory (" + profiles.size() + " profiles) ==="), false);
        for (OpponentMemory memory : profiles) {
            // Each line shows the name, whether it is a player or a mob, its encounters, and
            // wins/losses against it.
            source.m_288197_(() -> Component.m_237113_(String.format("§f- §e%s §7(%s) §fEncounters: §a%d §fW/L: §a%d§f/§c%d",
                    memory.getName(), memory.isPlayer() ? "player" : "mob", memory.getEncountersCount(),
                    memory.getWinsAgainst(), memory.getLossesAgainst())), false);
        }
        return profiles.size();
    }

    private static int clearMemory(CommandContext<CommandSourceStack> ctx) {
        // Clear comes before save, so the emptied memory is what gets saved; in the other order,
        // save would receive the old profiles.
        OpponentMemoryManager.clear();
        OpponentMemoryManager.save(ctx.getSource().m_81377_());
        ctx.getSource().m_288197_(() -> Component.m_237113_("§a[JJC Neural Combat] Opponent memory cleared."), true);
        return 1;
    }

    private static ServerPlayer requirePlayer(CommandSourceStack source) {
        // Only a ServerPlayer source passes. The console, command blocks and other entities get a
        // failure message and null, and every caller then returns 0.
        if (source.m_81373_() instanceof ServerPlayer player) {
            return player;
        }
        source.m_81352_(Component.m_237113_("§c[JJC Neural Combat] This command must be run by a player."));
        return null;
    }
}
