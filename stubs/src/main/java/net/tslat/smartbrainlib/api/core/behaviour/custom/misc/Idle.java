// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.misc.Idle: does nothing for its runFor time.
package net.tslat.smartbrainlib.api.core.behaviour.custom.misc;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class Idle<E extends LivingEntity> extends ExtendedBehaviour<E> {
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true;
    }
}
