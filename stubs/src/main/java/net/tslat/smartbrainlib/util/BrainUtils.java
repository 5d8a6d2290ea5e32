// Replacement for SmartBrainLib's net.tslat.smartbrainlib.util.BrainUtils: null-friendly memory helpers over an entity's Brain.
package net.tslat.smartbrainlib.util;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public final class BrainUtils {
    private BrainUtils() {
    }

    /** The memory's value, or null when absent (or unregistered). */
    @Nullable
    public static <T> T getMemory(LivingEntity entity, MemoryModuleType<T> memory) {
        return entity.m_6274_().m_21952_(memory).orElse(null);
    }

    public static boolean hasMemory(LivingEntity entity, MemoryModuleType<?> memory) {
        return entity.m_6274_().m_21874_(memory, MemoryStatus.VALUE_PRESENT);
    }

    public static <T> void setMemory(LivingEntity entity, MemoryModuleType<T> memoryType, @Nullable T memory) {
        setMemory(entity.m_6274_(), memoryType, memory);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void setMemory(Brain<?> brain, MemoryModuleType<T> memoryType, @Nullable T memory) {
        ((Brain) brain).m_21879_(memoryType, memory);
    }

    public static void clearMemory(LivingEntity entity, MemoryModuleType<?> memory) {
        clearMemory(entity.m_6274_(), memory);
    }

    public static void clearMemory(Brain<?> brain, MemoryModuleType<?> memory) {
        brain.m_21936_(memory);
    }

    public static void clearMemories(Brain<?> brain, MemoryModuleType<?>... memories) {
        for (MemoryModuleType<?> memory : memories)
            brain.m_21936_(memory);
    }

    /** The entity's ATTACK_TARGET memory, or null. */
    @Nullable
    public static LivingEntity getTargetOfEntity(LivingEntity entity) {
        return getMemory(entity, MemoryModuleType.f_26372_);
    }

    /** Sets (or with null erases) ATTACK_TARGET, and the mob's own target. */
    public static void setTargetOfEntity(LivingEntity entity, @Nullable LivingEntity target) {
        if (entity instanceof Mob mob)
            mob.m_6710_(target);
        if (target == null)
            clearMemory(entity, MemoryModuleType.f_26372_);
        else
            setMemory(entity, MemoryModuleType.f_26372_, target);
    }
}
