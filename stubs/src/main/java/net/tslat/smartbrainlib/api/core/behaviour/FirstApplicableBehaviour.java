// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour: runs the first child that starts.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/** While the started child runs this runs too; it stops in the tick the child stops. */
public class FirstApplicableBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected final List<ExtendedBehaviour<? super E>> children;
    private ExtendedBehaviour<? super E> running;

    @SafeVarargs
    public FirstApplicableBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        this.children = List.of(behaviours);
    }

    /** The children in the order they are tried. */
    protected List<ExtendedBehaviour<? super E>> tryOrder(E entity) {
        return children;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        for (ExtendedBehaviour<? super E> child : tryOrder(entity)) {
            if (child.m_22554_(level, entity, gameTime)) {
                running = child;
                setRunning(Long.MAX_VALUE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_22558_(ServerLevel level, E entity, long gameTime) {
        if (running.m_22536_() == Status.RUNNING)
            running.m_22558_(level, entity, gameTime);
        if (running.m_22536_() != Status.RUNNING)
            m_22562_(level, entity, gameTime);
    }
}
