// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor: NEAREST_PLAYERS (by distance).
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.sensor.PredicateSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

public class NearbyPlayersSensor<E extends LivingEntity> extends PredicateSensor<Player, E> {
    private double radius = 16.0;

    /** Search radius in blocks (default 16). */
    public NearbyPlayersSensor<E> setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        List<Player> players = new ArrayList<>();
        for (Player player : level.m_6443_(Player.class, entity.m_20191_().m_82400_(radius), p -> true))
            addIfSensed(players, player, entity);
        MinecraftServer server = level.m_7654_();
        if (server != null && server.m_6846_() != null) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player.m_9236_() == level)
                    addIfSensed(players, player, entity);
            }
        }
        players.sort(Comparator.comparingDouble(entity::m_20280_));
        BrainUtils.setMemory(entity, MemoryModuleType.f_26367_, players);
    }

    private void addIfSensed(List<Player> players, Player player, E entity) {
        if (player != entity && !players.contains(player) && entity.m_20280_(player) <= radius * radius
                && predicate.test(player, entity))
            players.add(player);
    }
}
