// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain (1.20.1): an entity's memories (with expiry); the base brain runs nothing.
package net.minecraft.world.entity.ai;

import java.util.LinkedHashMap;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E extends LivingEntity> {
    /** Registered memory types; a registered type without a value maps to an empty slot (value null). */
    protected final Map<MemoryModuleType<?>, Slot> memories = new LinkedHashMap<>();

    protected static final class Slot {
        Object value;
        long ttl = Long.MAX_VALUE; // ticks left; MAX = never expires
    }

    public Brain() {
    }

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes) {
        for (MemoryModuleType<?> type : memoryTypes)
            registerMemory(type);
    }

    /** Stand-in helper: makes a memory type known to this brain (REGISTERED), keeping any value. */
    public void registerMemory(MemoryModuleType<?> type) {
        if (type != null)
            memories.computeIfAbsent(type, t -> new Slot());
    }

    /** Stand-in helper. */
    public boolean isRegistered(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    /** Stand-in helper: the registered memory types. */
    public Set<MemoryModuleType<?>> registeredMemories() {
        return memories.keySet();
    }

    /** tick: the base brain only forgets expired memories. */
    public void m_21865_(ServerLevel level, E entity) {
        forgetOutdatedMemories();
    }

    /** Ticks memory expiry down and erases the memories that expired. */
    protected void forgetOutdatedMemories() {
        for (Slot slot : memories.values()) {
            if (slot.value == null || slot.ttl == Long.MAX_VALUE)
                continue;
            if (--slot.ttl <= 0) {
                slot.value = null;
                slot.ttl = Long.MAX_VALUE;
            }
        }
    }

    /** getMemory: empty when absent or the type is not registered (never throws). */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        Slot slot = memories.get(type);
        return slot == null ? Optional.empty() : Optional.ofNullable((U) slot.value);
    }

    /** setMemory; null (or an empty collection) erases. Unregistered types are registered on the way. */
    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        setMemoryInternal(type, value, Long.MAX_VALUE);
    }

    /** setMemory(type, Optional). */
    public <U> void m_21886_(MemoryModuleType<U> type, Optional<? extends U> value) {
        setMemoryInternal(type, value == null ? null : value.orElse(null), Long.MAX_VALUE);
    }

    /** setMemoryWithExpiry. */
    public <U> void m_21882_(MemoryModuleType<U> type, U value, long ticksToLive) {
        setMemoryInternal(type, value, ticksToLive);
    }

    private void setMemoryInternal(MemoryModuleType<?> type, Object value, long ttl) {
        if (type == null)
            return;
        if (value instanceof Collection<?> collection && collection.isEmpty())
            value = null;
        Slot slot = memories.computeIfAbsent(type, t -> new Slot());
        slot.value = value;
        slot.ttl = value == null ? Long.MAX_VALUE : ttl;
    }

    /** eraseMemory. */
    public void m_21936_(MemoryModuleType<?> type) {
        Slot slot = memories.get(type);
        if (slot != null) {
            slot.value = null;
            slot.ttl = Long.MAX_VALUE;
        }
    }

    /** checkMemory: REGISTERED = known type; VALUE_PRESENT = has a value; VALUE_ABSENT = no value (also when unknown). */
    public boolean m_21874_(MemoryModuleType<?> type, MemoryStatus status) {
        Slot slot = memories.get(type);
        return switch (status) {
            case REGISTERED -> slot != null;
            case VALUE_PRESENT -> slot != null && slot.value != null;
            case VALUE_ABSENT -> slot == null || slot.value == null;
        };
    }

    /** hasMemoryValue. */
    public boolean m_21876_(MemoryModuleType<?> type) {
        return m_21874_(type, MemoryStatus.VALUE_PRESENT);
    }

    /** hasMemoryValue (plain name). */
    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        return m_21876_(type);
    }

    /** Brain.Provider: makes an entity's brain (non-final, public ctor in the stand-in). */
    public static class Provider<E extends LivingEntity> {
        public Provider() {
        }

        /** makeBrain. */
        public Brain<E> m_22073_() {
            return new Brain<>();
        }
    }
}
