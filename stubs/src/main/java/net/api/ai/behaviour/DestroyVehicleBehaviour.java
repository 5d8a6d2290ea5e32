// Replacement for the JJC library's net.api.ai.behaviour.DestroyVehicleBehaviour: gets the mob out of any vehicle it rides.
package net.api.ai.behaviour;

import java.util.List;

import com.mojang.datafixers.util.Pair;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class DestroyVehicleBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return entity.m_20202_() != null;
    }

    @Override
    protected void start(E entity) {
        entity.m_8127_();
    }
}
