// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget: picks a random nearby WALK_TARGET.
package net.tslat.smartbrainlib.api.core.behaviour.custom.path;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetRandomWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS =
            List.of(Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_ABSENT));

    private float speedModifier = 1.0F;

    public SetRandomWalkTarget<E> speedModifier(float speedModifier) {
        this.speedModifier = speedModifier;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected void start(E entity) {
        Vec3 pos = DefaultRandomPos.m_148403_(entity, 10, 7);
        if (pos == null)
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        else
            BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(pos, speedModifier, 0));
    }
}
