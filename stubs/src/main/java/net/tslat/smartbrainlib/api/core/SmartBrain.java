// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.SmartBrain: sensors fill memories; CORE always, FIGHT with an ATTACK_TARGET else IDLE.
package net.tslat.smartbrainlib.api.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.behaviour.GroupBehaviour;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

/**
 * Each tick ({@code m_21865_}): 1. forget expired memories; 2. tick the sensors (each on its scan rate);
 * 3. active = CORE + (FIGHT if ATTACK_TARGET present, else IDLE); 4. tryStart every STOPPED behaviour of the
 * active groups in order; 5. tickOrStop every RUNNING behaviour (any group); 6. Mob.setAggressive(ATTACK_TARGET present).
 */
public class SmartBrain<E extends LivingEntity & SmartBrainOwner<E>> extends Brain<E> {
    private static final Logger LOGGER = LoggerFactory.getLogger("SmartBrain");
    /** Memories every SmartBrain knows (reads of other unknown types are empty anyway). */
    private static final List<MemoryModuleType<?>> DEFAULT_MEMORIES = List.of(
            MemoryModuleType.f_26372_, MemoryModuleType.f_26370_, MemoryModuleType.f_26371_, MemoryModuleType.f_26377_,
            MemoryModuleType.f_26326_, MemoryModuleType.f_26381_, MemoryModuleType.f_26382_, MemoryModuleType.f_148204_,
            MemoryModuleType.f_148205_, MemoryModuleType.f_26367_, MemoryModuleType.f_26368_, MemoryModuleType.f_148206_);
    private static final Set<String> REPORTED = new HashSet<>();

    private final List<ExtendedSensor<? super E>> sensors = new ArrayList<>();
    private final BrainActivityGroup<E> core;
    private final BrainActivityGroup<E> idle;
    private final BrainActivityGroup<E> fight;
    private String activeActivity = BrainActivityGroup.IDLE;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SmartBrain(E owner) {
        super(DEFAULT_MEMORIES);
        List<? extends ExtendedSensor<? extends E>> ownerSensors = owner.getSensors();
        if (ownerSensors != null) {
            for (ExtendedSensor<? extends E> sensor : ownerSensors) {
                if (sensor == null)
                    continue;
                this.sensors.add((ExtendedSensor) sensor);
                for (MemoryModuleType<?> memory : sensor.memoriesUsed())
                    registerMemory(memory);
            }
        }
        this.core = orEmpty((BrainActivityGroup) owner.getCoreTasks());
        this.idle = orEmpty((BrainActivityGroup) owner.getIdleTasks());
        this.fight = orEmpty((BrainActivityGroup) owner.getFightTasks());
        for (BrainActivityGroup<E> group : List.of(core, idle, fight)) {
            for (Pair<MemoryModuleType<?>, MemoryStatus> condition : group.getActivityStartMemoryConditions())
                registerMemory(condition.getFirst());
            for (Behavior<? super E> behaviour : group.getBehaviours())
                registerBehaviourMemories(behaviour);
        }
    }

    private static <E extends LivingEntity> BrainActivityGroup<E> orEmpty(BrainActivityGroup<E> group) {
        return group != null ? group : BrainActivityGroup.empty();
    }

    private void registerBehaviourMemories(Behavior<?> behaviour) {
        for (MemoryModuleType<?> memory : behaviour.getEntryConditions().keySet())
            registerMemory(memory);
        if (behaviour instanceof GroupBehaviour<?> group)
            group.getBehaviours().forEachRemaining(this::registerBehaviourMemories);
    }

    @Override
    public void m_21865_(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        // 1. memories
        forgetOutdatedMemories();
        // 2. sensors
        for (ExtendedSensor<? super E> sensor : sensors) {
            try {
                sensor.m_26806_(level, entity);
            } catch (RuntimeException e) {
                report(sensor, e);
            }
        }
        // 3. activities
        boolean fighting = m_21876_(MemoryModuleType.f_26372_) && conditionsHold(fight);
        String next = fighting ? BrainActivityGroup.FIGHT : BrainActivityGroup.IDLE;
        if (!next.equals(activeActivity)) {
            BrainActivityGroup<E> leaving = BrainActivityGroup.FIGHT.equals(activeActivity) ? fight : idle;
            for (MemoryModuleType<?> memory : leaving.getWipedMemoriesOnFinish())
                m_21936_(memory);
            activeActivity = next;
        }
        // 4. start
        tryStartAll(core, level, entity, gameTime);
        tryStartAll(fighting ? fight : idle, level, entity, gameTime);
        // 5. tick running behaviours of every group
        tickRunning(core, level, entity, gameTime);
        tickRunning(idle, level, entity, gameTime);
        tickRunning(fight, level, entity, gameTime);
        // 6. aggression
        if (entity instanceof Mob mob)
            mob.m_21561_(m_21876_(MemoryModuleType.f_26372_));
    }

    private boolean conditionsHold(BrainActivityGroup<E> group) {
        for (Pair<MemoryModuleType<?>, MemoryStatus> condition : group.getActivityStartMemoryConditions()) {
            if (!m_21874_(condition.getFirst(), condition.getSecond()))
                return false;
        }
        return true;
    }

    private void tryStartAll(BrainActivityGroup<E> group, ServerLevel level, E entity, long gameTime) {
        for (Behavior<? super E> behaviour : group.getBehaviours()) {
            if (behaviour.m_22536_() != Behavior.Status.STOPPED)
                continue;
            try {
                behaviour.m_22554_(level, entity, gameTime);
            } catch (RuntimeException e) {
                report(behaviour, e);
            }
        }
    }

    private void tickRunning(BrainActivityGroup<E> group, ServerLevel level, E entity, long gameTime) {
        for (Behavior<? super E> behaviour : group.getBehaviours()) {
            if (behaviour.m_22536_() != Behavior.Status.RUNNING)
                continue;
            try {
                behaviour.m_22558_(level, entity, gameTime);
            } catch (RuntimeException e) {
                report(behaviour, e);
            }
        }
    }

    /** Stops every running behaviour. */
    public void stopAll(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        for (BrainActivityGroup<E> group : List.of(core, idle, fight)) {
            for (Behavior<? super E> behaviour : group.getBehaviours()) {
                if (behaviour.m_22536_() == Behavior.Status.RUNNING)
                    behaviour.m_22562_(level, entity, gameTime);
            }
        }
    }

    /** "idle" or "fight" (core always runs). */
    public String getActiveActivity() {
        return activeActivity;
    }

    /** The running behaviours, in run order. */
    public List<Behavior<? super E>> getRunningBehaviours() {
        List<Behavior<? super E>> running = new ArrayList<>();
        for (BrainActivityGroup<E> group : List.of(core, idle, fight)) {
            for (Behavior<? super E> behaviour : group.getBehaviours()) {
                if (behaviour.m_22536_() == Behavior.Status.RUNNING)
                    running.add(behaviour);
            }
        }
        return running;
    }

    /** The sensors, in tick order. */
    public List<ExtendedSensor<? super E>> getSensors() {
        return sensors;
    }

    private static void report(Object source, RuntimeException e) {
        String key = source.getClass().getName() + ":" + e;
        synchronized (REPORTED) {
            if (!REPORTED.add(key))
                return;
        }
        LOGGER.error("{} failed (reported once): {}", source.getClass().getName(), e.toString(), e);
    }
}
