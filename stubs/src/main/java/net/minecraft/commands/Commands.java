// Stand-in for Minecraft's net.minecraft.commands.Commands (1.20.1): the server's dispatcher with the host commands /summon, /gamerule, /gamemode, /spectate, /kill, /item replace entity.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only these seven commands are registered, so any other command line fails to parse, whereas
     * Minecraft's dispatcher carries the rest of the vanilla commands too.
     */
    public Commands() {
        registerSummon();
        registerGameRule();
        registerGameMode();
        registerSpectate();
        registerKill();
        registerItem();
        registerSetBlock();
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /** performPrefixedCommand: strips a leading '/', runs the line; errors go to the source as failures. */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            if (e.getContext() != null) {
                source.m_81352_(Component.m_237113_(e.getContext()));
            }
            return 0;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
            e.printStackTrace();
            return 0;
        }
    }

    // ---- host commands ----

    /** A run of non-blank characters (entity selectors such as @s, UUIDs, slots). */
    private static final ArgumentType<String> TOKEN = reader -> reader.readWhile(c -> c != ' ');

    /** A namespace:path id. */
    private static final ArgumentType<ResourceLocation> ID = reader -> {
        int start = reader.getCursor();
        String text = reader.readWhile(c -> c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || "_:/.-".indexOf(c) >= 0);
        int colon = text.indexOf(':');
        if (text.isEmpty() || colon != text.lastIndexOf(':') || colon == text.length() - 1) {
            throw new CommandSyntaxException("Invalid ID", reader.getString(), start);
        }
        return new ResourceLocation(text);
    };

    private void registerSummon() {
        dispatcher.register(m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(m_82129_("entity", ID)
                        .executes(ctx -> summon(ctx.getSource(), ctx.getArgument("entity", ResourceLocation.class), ctx.getSource().m_81371_()))
                        .then(m_82129_("pos", StringArgumentType.greedyString())
                                .executes(ctx -> summon(ctx.getSource(), ctx.getArgument("entity", ResourceLocation.class),
                                        parsePos(ctx.getSource(), StringArgumentType.getString(ctx, "pos")))))));
    }

    /**
     * Only absolute numbers and ~ offsets are read; Minecraft's position argument also accepts ^
     * local coordinates, and the fall back to the world origin for a source without a position is
     * this stub's own.
     */
    private static Vec3 parsePos(CommandSourceStack source, String text) throws CommandSyntaxException {
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 3) {
            throw new CommandSyntaxException("Expected three coordinates (numbers or ~)");
        }
        Vec3 base = source.m_81371_() != null ? source.m_81371_() : Vec3.f_82478_;
        double[] origin = {base.f_82479_, base.f_82480_, base.f_82481_};
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            String p = parts[i];
            try {
                if (p.startsWith("~")) {
                    out[i] = origin[i] + (p.length() > 1 ? Double.parseDouble(p.substring(1)) : 0.0);
                } else {
                    out[i] = Double.parseDouble(p);
                }
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected three coordinates (numbers or ~)");
            }
        }
        return new Vec3(out[0], out[1], out[2]);
    }

    private static int summon(CommandSourceStack source, ResourceLocation id, Vec3 pos) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        if (type == null) {
            throw new CommandSyntaxException("Unknown entity: " + id);
        }
        ServerLevel level = source.m_81372_();
        if (level == null) {
            throw new CommandSyntaxException("This command needs a world");
        }
        // The position is floored to a block position before spawning, whereas Minecraft's /summon
        // places the entity at the exact coordinates and also accepts NBT data.
        Entity entity = type.m_262496_(level, BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_), MobSpawnType.COMMAND);
        if (entity == null || entity.m_213877_()) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        source.m_288197_(() -> Component.m_237113_("Summoned new " + entity.m_5446_().getString()), true);
        return 1;
    }

    private void registerSetBlock() {
        dispatcher.register(m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(m_82129_("args", StringArgumentType.greedyString())
                        .executes(ctx -> setBlock(ctx.getSource(), StringArgumentType.getString(ctx, "args").trim()))));
    }

    /** {@code /setblock <x> <y> <z> <block>} */
    private static int setBlock(CommandSourceStack source, String text) throws CommandSyntaxException {
        // The last word is taken as the block id; Minecraft also parses block states, NBT and a
        // replace, destroy or keep mode, and fails when the block is already the same.
        int split = text.lastIndexOf(' ');
        Vec3 pos = parsePos(source, split < 0 ? "" : text.substring(0, split));
        ResourceLocation id = new ResourceLocation(text.substring(split + 1));
        Block block = BuiltInRegistries.BLOCK.m_7745_(id);
        if (block == null) {
            throw new CommandSyntaxException("Unknown block: " + id);
        }
        BlockPos blockPos = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        source.m_81372_().m_7731_(blockPos, block.m_49966_(), 3);
        source.m_288197_(() -> Component.m_237113_("Changed the block at " + blockPos.m_123341_() + ", " + blockPos.m_123342_() + ", " + blockPos.m_123343_()), true);
        return 1;
    }

    private void registerGameRule() {
        dispatcher.register(m_82127_("gamerule").requires(s -> s.m_6761_(2))
                .then(m_82129_("rule", StringArgumentType.word())
                        .executes(ctx -> {
                            String rule = StringArgumentType.getString(ctx, "rule");
                            String value = gameRules(ctx.getSource()).get(rule);
                            if (value == null) {
                                throw new CommandSyntaxException("Unknown game rule: " + rule);
                            }
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + rule + " is currently set to: " + value), false);
                            return 1;
                        })
                        .then(m_82129_("value", StringArgumentType.word())
                                .executes(ctx -> {
                                    String rule = StringArgumentType.getString(ctx, "rule");
                                    String value = StringArgumentType.getString(ctx, "value");
                                    GameRules rules = gameRules(ctx.getSource());
                                    if (rules.get(rule) == null) {
                                        throw new CommandSyntaxException("Unknown game rule: " + rule);
                                    }
                                    if (!rules.set(rule, value)) {
                                        throw new CommandSyntaxException("Invalid value: " + value);
                                    }
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + rule + " is now set to: " + rules.get(rule)), true);
                                    return 1;
                                }))));
    }

    /**
     * Falling back to the level's rules when there is no server is this stub's own; Minecraft
     * reads the server's rules.
     */
    private static GameRules gameRules(CommandSourceStack source) throws CommandSyntaxException {
        MinecraftServer server = source.m_81377_();
        if (server != null) {
            return server.m_129900_();
        }
        if (source.m_81372_() != null) {
            return source.m_81372_().m_46469_();
        }
        throw new CommandSyntaxException("This command needs a world");
    }

    private void registerGameMode() {
        dispatcher.register(m_82127_("gamemode").requires(s -> s.m_6761_(2))
                .then(m_82129_("mode", StringArgumentType.word())
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "mode");
                            GameType mode = GameType.m_46402_(name, null);
                            if (mode == null) {
                                throw new CommandSyntaxException("Unknown game mode: " + name);
                            }
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // Success is reported even when the mode is unchanged; Minecraft
                            // counts and reports only players whose mode changes, and accepts
                            // target players.
                            player.setGameMode(mode);
                            String label = mode.m_46405_().substring(0, 1).toUpperCase(Locale.ROOT) + mode.m_46405_().substring(1);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Set own game mode to " + label + " Mode"), true);
                            return 1;
                        })));
    }

    private void registerSpectate() {
        dispatcher.register(m_82127_("spectate").requires(s -> s.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // The no-target form skips the spectator-mode check that Minecraft applies to
                    // both forms.
                    player.m_9213_(player);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Stopped spectating entity"), false);
                    return 1;
                })
                .then(m_82129_("target", TOKEN)
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            Entity target = findEntity(ctx.getSource(), StringArgumentType.getString(ctx, "target"));
                            // Minecraft also refuses the player as its own target, which this
                            // check lets through.
                            if (!player.m_5833_()) {
                                throw new CommandSyntaxException("Player " + player.m_7755_().getString() + " must be in spectator mode");
                            }
                            player.m_9213_(target);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Now spectating " + target.m_5446_().getString()), false);
                            return 1;
                        })));
    }

    private void registerKill() {
        // Each target argument names one entity here; Minecraft's selectors such as @e or @a can
        // match many.
        dispatcher.register(m_82127_("kill").requires(s -> s.m_6761_(2))
                .executes(ctx -> kill(ctx.getSource(), ctx.getSource().m_81374_()))
                .then(m_82129_("targets", TOKEN)
                        .executes(ctx -> kill(ctx.getSource(), findEntity(ctx.getSource(), StringArgumentType.getString(ctx, "targets"))))));
    }

    private static int kill(CommandSourceStack source, Entity entity) {
        String name = entity.m_5446_().getString();
        entity.m_6074_();
        source.m_288197_(() -> Component.m_237113_("Killed " + name), true);
        return 1;
    }

    private void registerItem() {
        dispatcher.register(m_82127_("item").requires(s -> s.m_6761_(2))
                .then(m_82127_("replace")
                        .then(m_82127_("entity")
                                .then(m_82129_("target", TOKEN)
                                        .then(m_82129_("slot", TOKEN)
                                                .then(m_82127_("with")
                                                        .then(m_82129_("item", ID)
                                                                .executes(this::replaceItem))))))));
    }

    private int replaceItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Entity target = findEntity(ctx.getSource(), StringArgumentType.getString(ctx, "target"));
        String slotName = StringArgumentType.getString(ctx, "slot");
        // Only these six slot names are known; Minecraft also has container, hotbar, inventory and
        // other slots, and takes an item count and NBT.
        EquipmentSlot slot = switch (slotName) {
            case "weapon", "weapon.mainhand" -> EquipmentSlot.MAINHAND;
            case "weapon.offhand" -> EquipmentSlot.OFFHAND;
            case "armor.head" -> EquipmentSlot.HEAD;
            case "armor.chest" -> EquipmentSlot.CHEST;
            case "armor.legs" -> EquipmentSlot.LEGS;
            case "armor.feet" -> EquipmentSlot.FEET;
            default -> throw new CommandSyntaxException("Unknown slot '" + slotName + "'");
        };
        ResourceLocation id = ctx.getArgument("item", ResourceLocation.class);
        ItemStack stack;
        if ("minecraft".equals(id.m_135827_()) && "air".equals(id.m_135815_())) {
            stack = ItemStack.f_41583_;
        } else {
            Item item = BuiltInRegistries.ITEM.m_7745_(id);
            if (item == null) {
                throw new CommandSyntaxException("Unknown item '" + id + "'");
            }
            stack = new ItemStack(item);
        }
        target.m_8061_(slot, stack);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Replaced a slot on " + target.m_5446_().getString() + " with " + id), true);
        return 1;
    }

    /** Resolves @s, @p, a UUID, a numeric entity id or a player name. */
    private static Entity findEntity(CommandSourceStack source, String text) throws CommandSyntaxException {
        if (text.equals("@s")) {
            return source.m_81374_();
        }
        MinecraftServer server = source.m_81377_();
        if (text.equals("@p")) {
            // When the source is no player, @p takes the first listed player instead of the one
            // nearest the source position, as Minecraft does.
            if (source.m_81373_() instanceof ServerPlayer p) {
                return p;
            }
            if (server != null && !server.m_6846_().m_11314_().isEmpty()) {
                return server.m_6846_().m_11314_().get(0);
            }
            throw new CommandSyntaxException("No entity was found: " + text);
        }
        List<ServerLevel> levels = new ArrayList<>();
        if (server != null) {
            server.m_129785_().forEach(levels::add);
        } else if (source.m_81372_() != null) {
            levels.add(source.m_81372_());
        }
        try {
            UUID uuid = UUID.fromString(text);
            for (ServerLevel level : levels) {
                Entity e = level.m_8791_(uuid);
                if (e != null) {
                    return e;
                }
            }
            throw new CommandSyntaxException("No entity was found: " + text);
        } catch (IllegalArgumentException notUuid) {
            // not a UUID
        }
        // Numeric entity ids are accepted here, which Minecraft's entity selectors do not accept.
        try {
            int id = Integer.parseInt(text);
            for (ServerLevel level : levels) {
                Entity e = level.m_6815_(id);
                if (e != null) {
                    return e;
                }
            }
            throw new CommandSyntaxException("No entity was found: " + text);
        } catch (NumberFormatException notId) {
            // not a number
        }
        if (server != null) {
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p.m_7755_().getString().equals(text)) {
                    return p;
                }
            }
        }
        throw new CommandSyntaxException("No entity was found: " + text);
    }
}
