// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain (1.20.1): an entity's memories; the base brain runs nothing.
package net.minecraft.world.entity.ai;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E extends LivingEntity> {
    /** Known memory types; a known type without a value maps to null. */
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public Brain() {
    }

    /** The given types are known (REGISTERED) from the start. */
    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes) {
        for (MemoryModuleType<?> type : memoryTypes)
            memories.put(type, null);
    }

    /** tick: the base brain does nothing. */
    public void m_21865_(ServerLevel level, E entity) {
    }

    /** getMemory: empty when absent or the type is not known (never throws). */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        // The real brain throws for an unregistered type.
        return Optional.ofNullable((U) memories.get(type));
    }

    /** setMemory; null (or an empty collection) erases. Unknown types become known. */
    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        // The real brain ignores a value for an unregistered type.
        memories.put(type, value instanceof Collection<?> collection && collection.isEmpty() ? null : value);
    }

    /** eraseMemory. */
    public void m_21936_(MemoryModuleType<?> type) {
        if (memories.containsKey(type))
            memories.put(type, null);
    }

    /** checkMemory: REGISTERED = known type; VALUE_PRESENT = has a value; VALUE_ABSENT = no value (also when unknown). */
    public boolean m_21874_(MemoryModuleType<?> type, MemoryStatus status) {
        return switch (status) {
            case REGISTERED -> memories.containsKey(type);
            case VALUE_PRESENT -> memories.get(type) != null;
            case VALUE_ABSENT -> memories.get(type) == null;
        };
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
