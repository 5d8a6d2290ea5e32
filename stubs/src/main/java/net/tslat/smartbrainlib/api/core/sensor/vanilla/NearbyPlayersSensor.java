// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor: NEAREST_PLAYERS and the nearest visible (attackable) player.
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
import net.tslat.smartbrainlib.util.SensoryUtils;

public class NearbyPlayersSensor<E extends LivingEntity> extends PredicateSensor<Player, E> {
    private static final List<MemoryModuleType<?>> MEMORIES =
            List.of(MemoryModuleType.f_26367_, MemoryModuleType.f_26368_, MemoryModuleType.f_148206_);

    protected double radius = 16.0;

    public NearbyPlayersSensor() {
        super((player, entity) -> !player.m_5833_());
    }

    /** Search radius in blocks (default 16). */
    public NearbyPlayersSensor<E> setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    protected void doTick(ServerLevel level, E entity) {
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

        Player visible = null;
        Player attackable = null;
        for (Player player : players) {
            if (!SensoryUtils.hasLineOfSight(entity, player))
                continue;
            if (visible == null)
                visible = player;
            if (attackable == null && !player.m_7500_() && !player.m_5833_() && player.m_6084_()) {
                attackable = player;
                break;
            }
        }
        BrainUtils.setMemory(entity, MemoryModuleType.f_26368_, visible);
        BrainUtils.setMemory(entity, MemoryModuleType.f_148206_, attackable);
    }

    private void addIfSensed(List<Player> players, Player player, E entity) {
        if (player != entity && !players.contains(player) && entity.m_20280_(player) <= radius * radius
                && predicate().test(player, entity))
            players.add(player);
    }
}
