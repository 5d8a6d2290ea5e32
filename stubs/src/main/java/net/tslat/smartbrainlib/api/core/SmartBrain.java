// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.SmartBrain: sensors fill memories; CORE always, FIGHT with an ATTACK_TARGET else IDLE.
package net.tslat.smartbrainlib.api.core;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

/**
 * Each tick ({@code m_21865_}): 1. tick the sensors (each on its scan rate); 2. active = CORE + (FIGHT if ATTACK_TARGET
 * present, else IDLE); 3. tryStart every STOPPED behaviour of the active groups in order; 4. tickOrStop every RUNNING
 * behaviour (any group); 5. Mob.setAggressive(ATTACK_TARGET present).
 */
public class SmartBrain<E extends LivingEntity & SmartBrainOwner<E>> extends Brain<E> {
    /** The memories the behaviours test as REGISTERED (others need no registration: reads of unknown types are empty). */
    private static final List<MemoryModuleType<?>> DEFAULT_MEMORIES = List.of(MemoryModuleType.f_26370_,
            MemoryModuleType.f_26371_, MemoryModuleType.f_26382_, MemoryModuleType.f_148205_);

    private final List<? extends ExtendedSensor<? extends E>> sensors;
    private final List<Behavior<? super E>> core;
    private final List<Behavior<? super E>> idle;
    private final List<Behavior<? super E>> fight;

    @SuppressWarnings("unchecked")
    public SmartBrain(E owner) {
        super(DEFAULT_MEMORIES);
        this.sensors = owner.getSensors();
        this.core = ((BrainActivityGroup<E>) owner.getCoreTasks()).getBehaviours();
        this.idle = ((BrainActivityGroup<E>) owner.getIdleTasks()).getBehaviours();
        this.fight = ((BrainActivityGroup<E>) owner.getFightTasks()).getBehaviours();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void m_21865_(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        for (ExtendedSensor<? extends E> sensor : sensors)
            ((ExtendedSensor<E>) sensor).m_26806_(level, entity);
        boolean fighting = m_21874_(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT);
        for (List<Behavior<? super E>> group : List.of(core, fighting ? fight : idle)) {
            for (Behavior<? super E> behaviour : group) {
                if (behaviour.m_22536_() == Behavior.Status.STOPPED)
                    behaviour.m_22554_(level, entity, gameTime);
            }
        }
        for (List<Behavior<? super E>> group : List.of(core, idle, fight)) {
            for (Behavior<? super E> behaviour : group) {
                if (behaviour.m_22536_() == Behavior.Status.RUNNING)
                    behaviour.m_22558_(level, entity, gameTime);
            }
        }
        if (entity instanceof Mob mob)
            mob.m_21561_(m_21874_(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT));
    }
}
