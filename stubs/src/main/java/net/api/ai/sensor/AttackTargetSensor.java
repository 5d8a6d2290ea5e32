// Replacement for the JJC library's net.api.ai.sensor.AttackTargetSensor: keeps ATTACK_TARGET in step with Mob.getTarget.
package net.api.ai.sensor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

public class AttackTargetSensor<E extends LivingEntity> extends ExtendedSensor<E> {
    public AttackTargetSensor() {
        super(1);
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        if (!(entity instanceof Mob mob)) {
            return;
        }
        LivingEntity target = mob.m_5448_();
        if (target != null && target.m_6084_() && !target.m_213877_()) {
            BrainUtils.setMemory(entity, MemoryModuleType.f_26372_, target);
        } else {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
        }
    }
}
