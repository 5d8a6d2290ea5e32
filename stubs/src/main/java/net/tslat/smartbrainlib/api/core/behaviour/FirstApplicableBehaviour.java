// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour: runs the first child that starts.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class FirstApplicableBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public FirstApplicableBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }

    @Override
    protected ExtendedBehaviour<? super E> pickBehaviour(ServerLevel level, E entity, long gameTime, List<ExtendedBehaviour<? super E>> children) {
        for (ExtendedBehaviour<? super E> child : children) {
            if (child.m_22554_(level, entity, gameTime))
                return child;
        }
        return null;
    }
}
