// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (1.20.1): the online players.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** Stand-in: a player joins (also added to its level). */
    public void add(ServerPlayer player) {
        players.add(player);
        player.m_284548_().m_8834_(player);
    }

    /** Stand-in: a player leaves. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.m_146870_();
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(uuid)) return p;
        }
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.getNameString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public int m_11309_() {
        return players.size();
    }

    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) {
            p.m_213846_(message);
        }
    }

    public MinecraftServer getServer() {
        return server;
    }
}
