// Stand-in for Minecraft's net.minecraft.commands.Commands (1.20.1): the server's dispatcher with the host commands /summon, /gamerule, /gamemode, /spectate, /kill, /item replace entity.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.arguments.ResourceLocationArgument;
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
import net.minecraft.world.phys.Vec3;

public class Commands {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ENTITY = new DynamicCommandExceptionType(id -> Component.m_237113_("Unknown entity: " + id));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ITEM = new DynamicCommandExceptionType(id -> Component.m_237113_("Unknown item '" + id + "'"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_RULE = new DynamicCommandExceptionType(id -> Component.m_237113_("Unknown game rule: " + id));
    private static final DynamicCommandExceptionType ERROR_INVALID_VALUE = new DynamicCommandExceptionType(v -> Component.m_237113_("Invalid value: " + v));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_MODE = new DynamicCommandExceptionType(m -> Component.m_237113_("Unknown game mode: " + m));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SLOT = new DynamicCommandExceptionType(s -> Component.m_237113_("Unknown slot '" + s + "'"));
    private static final DynamicCommandExceptionType ERROR_NO_ENTITY = new DynamicCommandExceptionType(t -> Component.m_237113_("No entity was found: " + t));
    private static final DynamicCommandExceptionType ERROR_NOT_SPECTATOR = new DynamicCommandExceptionType(p -> Component.m_237113_("Player " + p + " must be in spectator mode"));
    private static final SimpleCommandExceptionType ERROR_SUMMON_FAILED = new SimpleCommandExceptionType(Component.m_237113_("Unable to summon entity"));
    private static final SimpleCommandExceptionType ERROR_BAD_POS = new SimpleCommandExceptionType(Component.m_237113_("Expected three coordinates (numbers or ~)"));
    private static final SimpleCommandExceptionType ERROR_NO_LEVEL = new SimpleCommandExceptionType(Component.m_237113_("This command needs a world"));

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        registerSummon();
        registerGameRule();
        registerGameMode();
        registerSpectate();
        registerKill();
        registerItem();
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** performPrefixedCommand: strips a leading '/', runs the line; errors go to the source as failures. */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return m_242611_(dispatcher.parse(line, source), line);
    }

    /** performCommand */
    public int m_242611_(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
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
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    };

    private void registerSummon() {
        dispatcher.register(m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(m_82129_("entity", ResourceLocationArgument.m_106984_())
                        .executes(ctx -> summon(ctx.getSource(), ResourceLocationArgument.m_107011_(ctx, "entity"), ctx.getSource().m_81371_()))
                        .then(m_82129_("pos", StringArgumentType.greedyString())
                                .executes(ctx -> summon(ctx.getSource(), ResourceLocationArgument.m_107011_(ctx, "entity"),
                                        parsePos(ctx.getSource(), StringArgumentType.getString(ctx, "pos")))))));
    }

    private static Vec3 parsePos(CommandSourceStack source, String text) throws CommandSyntaxException {
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 3) {
            throw ERROR_BAD_POS.create();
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
                throw ERROR_BAD_POS.create();
            }
        }
        return new Vec3(out[0], out[1], out[2]);
    }

    private static int summon(CommandSourceStack source, ResourceLocation id, Vec3 pos) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        if (type == null) {
            throw ERROR_UNKNOWN_ENTITY.create(id);
        }
        ServerLevel level = source.m_81372_();
        if (level == null) {
            throw ERROR_NO_LEVEL.create();
        }
        Entity entity = type.m_262496_(level, BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_), MobSpawnType.COMMAND);
        if (entity == null || entity.m_213877_()) {
            throw ERROR_SUMMON_FAILED.create();
        }
        source.m_288197_(() -> Component.m_237113_("Summoned new " + entity.m_5446_().getString()), true);
        return 1;
    }

    private void registerGameRule() {
        dispatcher.register(m_82127_("gamerule").requires(s -> s.m_6761_(2))
                .then(m_82129_("rule", StringArgumentType.word())
                        .executes(ctx -> {
                            String rule = StringArgumentType.getString(ctx, "rule");
                            String value = gameRules(ctx.getSource()).get(rule);
                            if (value == null) {
                                throw ERROR_UNKNOWN_RULE.create(rule);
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
                                        throw ERROR_UNKNOWN_RULE.create(rule);
                                    }
                                    if (!rules.set(rule, value)) {
                                        throw ERROR_INVALID_VALUE.create(value);
                                    }
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + rule + " is now set to: " + rules.get(rule)), true);
                                    return 1;
                                }))));
    }

    private static GameRules gameRules(CommandSourceStack source) throws CommandSyntaxException {
        MinecraftServer server = source.m_81377_();
        if (server != null) {
            return server.m_129900_();
        }
        if (source.m_81372_() != null) {
            return source.m_81372_().m_46469_();
        }
        throw ERROR_NO_LEVEL.create();
    }

    private void registerGameMode() {
        dispatcher.register(m_82127_("gamemode").requires(s -> s.m_6761_(2))
                .then(m_82129_("mode", StringArgumentType.word())
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "mode");
                            GameType mode = GameType.m_46402_(name, null);
                            if (mode == null) {
                                throw ERROR_UNKNOWN_MODE.create(name);
                            }
                            ServerPlayer player = ctx.getSource().m_81375_();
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
                    player.m_9213_(player);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Stopped spectating entity"), false);
                    return 1;
                })
                .then(m_82129_("target", TOKEN)
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            Entity target = findEntity(ctx.getSource(), StringArgumentType.getString(ctx, "target"));
                            if (!player.m_5833_()) {
                                throw ERROR_NOT_SPECTATOR.create(player.m_7755_().getString());
                            }
                            player.m_9213_(target);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Now spectating " + target.m_5446_().getString()), false);
                            return 1;
                        })));
    }

    private void registerKill() {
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
                                                        .then(m_82129_("item", ResourceLocationArgument.m_106984_())
                                                                .executes(this::replaceItem))))))));
    }

    private int replaceItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Entity target = findEntity(ctx.getSource(), StringArgumentType.getString(ctx, "target"));
        String slotName = StringArgumentType.getString(ctx, "slot");
        EquipmentSlot slot = switch (slotName) {
            case "weapon", "weapon.mainhand" -> EquipmentSlot.MAINHAND;
            case "weapon.offhand" -> EquipmentSlot.OFFHAND;
            case "armor.head" -> EquipmentSlot.HEAD;
            case "armor.chest" -> EquipmentSlot.CHEST;
            case "armor.legs" -> EquipmentSlot.LEGS;
            case "armor.feet" -> EquipmentSlot.FEET;
            default -> throw ERROR_UNKNOWN_SLOT.create(slotName);
        };
        ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "item");
        ItemStack stack;
        if ("minecraft".equals(id.m_135827_()) && "air".equals(id.m_135815_())) {
            stack = ItemStack.f_41583_;
        } else {
            Item item = BuiltInRegistries.ITEM.m_7745_(id);
            if (item == null) {
                throw ERROR_UNKNOWN_ITEM.create(id);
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
            if (source.m_81373_() instanceof ServerPlayer p) {
                return p;
            }
            if (server != null && !server.m_6846_().m_11314_().isEmpty()) {
                return server.m_6846_().m_11314_().get(0);
            }
            throw ERROR_NO_ENTITY.create(text);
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
            throw ERROR_NO_ENTITY.create(text);
        } catch (IllegalArgumentException notUuid) {
            // not a UUID
        }
        try {
            int id = Integer.parseInt(text);
            for (ServerLevel level : levels) {
                Entity e = level.m_6815_(id);
                if (e != null) {
                    return e;
                }
            }
            throw ERROR_NO_ENTITY.create(text);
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
        throw ERROR_NO_ENTITY.create(text);
    }
}
