// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor: HURT_BY_ENTITY from the entity's last attacker.
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

public class HurtBySensor<E extends LivingEntity> extends ExtendedSensor<E> {
    /** The attacker is remembered this many ticks after the last hit (as vanilla forgets the last hurt-by mob). */
    private static final int MEMORY_TICKS = 100;

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        LivingEntity attacker = entity.m_21188_();
        int hurtAt = entity.m_21213_();
        boolean recent = hurtAt <= 0 || entity.f_19797_ - hurtAt <= MEMORY_TICKS;
        if (attacker != null && recent && attacker.m_6084_() && attacker.m_9236_() == entity.m_9236_()) {
            BrainUtils.setMemory(entity, MemoryModuleType.f_26382_, attacker);
            return;
        }
        LivingEntity remembered = BrainUtils.getMemory(entity, MemoryModuleType.f_26382_);
        if (remembered != null && (!remembered.m_6084_() || remembered.m_9236_() != entity.m_9236_() || attacker != remembered || !recent))
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26382_);
    }
}
