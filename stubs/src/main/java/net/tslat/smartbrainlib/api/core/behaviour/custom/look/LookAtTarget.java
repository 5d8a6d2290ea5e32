// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget: looks at LOOK_TARGET while it is set.
package net.tslat.smartbrainlib.api.core.behaviour.custom.look;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class LookAtTarget<E extends Mob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS =
            List.of(Pair.of(MemoryModuleType.f_26371_, MemoryStatus.VALUE_PRESENT));

    private PositionTracker target = null;

    public LookAtTarget() {
        runFor(entity -> entity.m_217043_().m_216332_(45, 90));
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        this.target = BrainUtils.getMemory(entity, MemoryModuleType.f_26371_);
        return this.target != null;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        PositionTracker current = BrainUtils.getMemory(entity, MemoryModuleType.f_26371_);
        if (current == null)
            return false;
        this.target = current;
        return current.m_6826_(entity);
    }

    @Override
    protected void start(E entity) {
        if (target != null)
            entity.m_21563_().m_24964_(target.m_7024_());
    }

    @Override
    protected void tick(E entity) {
        if (target != null)
            entity.m_21563_().m_24964_(target.m_7024_());
    }

    @Override
    protected void stop(E entity) {
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_);
        this.target = null;
    }
}
