// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (1.20.1): the online players.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** Stand-in: a player joins (also added to its level). */
    public void add(ServerPlayer player) {
        players.add(player);
        // Only lists the player and adds it to its level, without Minecraft's login handling.
        player.m_284548_().m_8834_(player);
    }
}
