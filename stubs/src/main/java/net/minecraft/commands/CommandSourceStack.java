// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (1.20.1): who runs a command, where, with what permission; feedback goes to the entity or stdout.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType f_81286_ = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType f_81287_ = new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
            String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source == null ? CommandSource.f_80164_ : source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** getEntity (nullable) */
    public Entity m_81373_() {
        return entity;
    }

    /** getEntityOrException */
    public Entity m_81374_() throws CommandSyntaxException {
        if (entity == null) {
            throw f_81287_.create();
        }
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw f_81286_.create();
    }

    /** getPlayer (nullable) */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** isPlayer */
    public boolean m_230897_() {
        return entity instanceof ServerPlayer;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return worldPosition;
    }

    /** getRotation */
    public Vec2 m_81376_() {
        return rotation;
    }

    /** getTextName */
    public String m_81357_() {
        return textName;
    }

    /** getDisplayName */
    public Component m_81358_() {
        return displayName;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** Stand-in accessor: the permission level. */
    public int permissionLevel() {
        return permissionLevel;
    }

    /** Stand-in accessor: the feedback receiver. */
    public CommandSource source() {
        return source;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        deliver(message.get(), "[command] ");
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        deliver(message, "[command failed] ");
    }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        deliver(message, "[command] ");
    }

    private void deliver(Component message, String stdoutPrefix) {
        if (message == null) {
            return;
        }
        if (entity != null) {
            entity.m_213846_(message);
        } else if (source != CommandSource.f_80164_) {
            source.m_213846_(message);
        } else {
            System.out.println(stdoutPrefix + message.getString());
        }
    }
}
