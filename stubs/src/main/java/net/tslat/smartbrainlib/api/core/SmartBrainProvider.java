// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.SmartBrainProvider: a Brain.Provider building a SmartBrain from its owner.
package net.tslat.smartbrainlib.api.core;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.tslat.smartbrainlib.api.SmartBrainOwner;

public class SmartBrainProvider<E extends LivingEntity & SmartBrainOwner<E>> extends Brain.Provider<E> {
    private final E owner;

    public SmartBrainProvider(E owner) {
        this.owner = owner;
    }

    /** makeBrain: the owner's sensors and its core, idle and fight groups. */
    @Override
    public Brain<E> m_22073_() {
        return new SmartBrain<>(owner);
    }
}
