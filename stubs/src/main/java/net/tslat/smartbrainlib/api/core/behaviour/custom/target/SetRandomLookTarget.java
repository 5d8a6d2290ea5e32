// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget: now and then looks somewhere random.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetRandomLookTarget<E extends Mob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS =
            List.of(Pair.of(MemoryModuleType.f_26371_, MemoryStatus.VALUE_ABSENT));

    /** Chance per try to pick a random look point. */
    private static final float LOOK_CHANCE = 0.02F;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return entity.m_217043_().m_188501_() < LOOK_CHANCE;
    }

    @Override
    protected void start(E entity) {
        RandomSource random = entity.m_217043_();
        double angle = random.m_188501_() * 2.0 * Math.PI;
        Vec3 point = new Vec3(entity.m_20185_() + Math.cos(angle) * 8.0, entity.m_20188_() + (random.m_188501_() - 0.5) * 2.0,
                entity.m_20189_() + Math.sin(angle) * 8.0);
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new BlockPosTracker(point));
    }
}
