// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor: NEAREST_LIVING_ENTITIES and the visible ones.
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.tslat.smartbrainlib.api.core.sensor.PredicateSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

public class NearbyLivingEntitySensor<E extends LivingEntity> extends PredicateSensor<LivingEntity, E> {
    private double radius = 16.0;

    /** Search radius in blocks (default 16). */
    public NearbyLivingEntitySensor<E> setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        List<LivingEntity> entities = new ArrayList<>();
        for (LivingEntity target : level.m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(radius), t -> true))
            addIfSensed(entities, target, entity);
        MinecraftServer server = level.m_7654_();
        if (server != null && server.m_6846_() != null) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player.m_9236_() == level)
                    addIfSensed(entities, player, entity);
            }
        }
        entities.sort(Comparator.comparingDouble(entity::m_20280_));
        BrainUtils.setMemory(entity, MemoryModuleType.f_148204_, entities);
        BrainUtils.setMemory(entity, MemoryModuleType.f_148205_, new NearestVisibleLivingEntities(entity, entities));
    }

    private void addIfSensed(List<LivingEntity> entities, LivingEntity target, E entity) {
        if (target != entity && !entities.contains(target) && entity.m_20280_(target) <= radius * radius
                && predicate.test(target, entity))
            entities.add(target);
    }
}
