// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData (1.20.1): per-class ids, define/get/set of an entity's synched values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: the next free id of the class (after those of its superclasses) */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (LAST_ID.containsKey(c)) {
                id = LAST_ID.get(c) + 1;
                break;
            }
        }
        // Minecraft throws when an id passes 254, but this stub sets no cap.
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define: the initial value of an accessor */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        }
        values.put(key.m_135015_(), value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Unknown synched data " + key.m_135015_() + " for " + entity.getClass().getName()
                    + " (not defined in defineSynchedData)");
        }
        return (T) values.get(key.m_135015_());
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        // Minecraft calls the entity's onSyncedDataUpdated and marks the value dirty when it
        // changes. This stub only stores the new value.
        values.put(key.m_135015_(), value);
    }
}
