// Stand-in for Forge's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent: mods set their mobs' spawn rules.
package net.minecraftforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    /** Stand-in: the merged predicate per type (also pushed into SpawnPlacements). */
    private static final Map<EntityType<?>, SpawnPlacements.SpawnPredicate<?>> PREDICATES = new HashMap<>();

    public SpawnPlacementRegisterEvent() {
    }

    /**
     * Registers the placement and predicate of a type in SpawnPlacements. REPLACE replaces an earlier predicate;
     * AND/OR combine with it (a missing earlier predicate counts as "always").
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.SpawnPredicate<T> merged;
        synchronized (PREDICATES) {
            SpawnPlacements.SpawnPredicate<T> old = (SpawnPlacements.SpawnPredicate<T>) PREDICATES.get(entityType);
            if (old == null || operation == Operation.REPLACE) {
                merged = predicate;
            } else if (operation == Operation.AND) {
                merged = (t, l, r, p, rnd) -> old.m_217080_(t, l, r, p, rnd) && predicate.m_217080_(t, l, r, p, rnd);
            } else {
                merged = (t, l, r, p, rnd) -> old.m_217080_(t, l, r, p, rnd) || predicate.m_217080_(t, l, r, p, rnd);
            }
            PREDICATES.put(entityType, merged);
        }
        SpawnPlacements.register(entityType, placementType, heightmap, merged);
    }

    /** Stand-in: the registered (merged) predicate of a type, or null. */
    public static SpawnPlacements.SpawnPredicate<?> getPredicate(EntityType<?> type) {
        synchronized (PREDICATES) {
            return PREDICATES.get(type);
        }
    }

    /** Stand-in: every type with a registered predicate. */
    public static Map<EntityType<?>, SpawnPlacements.SpawnPredicate<?>> getPredicates() {
        synchronized (PREDICATES) {
            return Map.copyOf(PREDICATES);
        }
    }

    public enum Operation {
        OR,
        AND,
        REPLACE
    }
}
