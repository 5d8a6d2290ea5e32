// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.OneRandomBehaviour: runs a random child (of those that start).
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public class OneRandomBehaviour<E extends LivingEntity> extends FirstApplicableBehaviour<E> {
    @SafeVarargs
    public OneRandomBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }

    /** The children shuffled with the entity's random. */
    @Override
    protected List<ExtendedBehaviour<? super E>> tryOrder(E entity) {
        List<ExtendedBehaviour<? super E>> order = new ArrayList<>(children);
        for (int i = order.size() - 1; i > 0; i--) {
            int j = entity.m_217043_().m_216332_(0, i);
            ExtendedBehaviour<? super E> swap = order.get(i);
            order.set(i, order.get(j));
            order.set(j, swap);
        }
        return order;
    }
}
