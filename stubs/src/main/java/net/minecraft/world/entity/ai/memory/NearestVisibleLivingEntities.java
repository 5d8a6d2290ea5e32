// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities (1.20.1): the nearby living entities the owner can see, nearest first.
package net.minecraft.world.entity.ai.memory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.util.SensoryUtils;

public class NearestVisibleLivingEntities {
    private final List<LivingEntity> nearbyEntities;

    /** @param entities nearby entities sorted by distance; keeps those the owner has line of sight to. */
    public NearestVisibleLivingEntities(LivingEntity owner, List<LivingEntity> entities) {
        // Filtered once, up front; vanilla tests each entity lazily when queried.
        List<LivingEntity> visible = new ArrayList<>();
        for (LivingEntity e : entities) {
            if (e != owner && SensoryUtils.hasLineOfSight(owner, e))
                visible.add(e);
        }
        this.nearbyEntities = visible;
    }

    /** findClosest */
    public Optional<LivingEntity> m_186116_(Predicate<LivingEntity> predicate) {
        for (LivingEntity e : nearbyEntities) {
            if (predicate.test(e))
                return Optional.of(e);
        }
        return Optional.empty();
    }
}
