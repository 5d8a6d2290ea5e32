// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.OneRandomBehaviour: runs a random child (of those that start).
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class OneRandomBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public OneRandomBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }

    @Override
    protected ExtendedBehaviour<? super E> pickBehaviour(ServerLevel level, E entity, long gameTime, List<ExtendedBehaviour<? super E>> children) {
        List<ExtendedBehaviour<? super E>> order = new ArrayList<>(children);
        // shuffle with the entity's random
        for (int i = order.size() - 1; i > 0; i--) {
            int j = entity.m_217043_().m_216332_(0, i);
            ExtendedBehaviour<? super E> swap = order.get(i);
            order.set(i, order.get(j));
            order.set(j, swap);
        }
        for (ExtendedBehaviour<? super E> child : order) {
            if (child.m_22554_(level, entity, gameTime))
                return child;
        }
        return null;
    }
}
