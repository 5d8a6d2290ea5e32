// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRetaliateTarget: targets whoever hurt the entity.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetRetaliateTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26382_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_ABSENT));

    private Predicate<LivingEntity> canAttackPredicate = LivingEntity::m_6084_;
    private LivingEntity toTarget = null;

    /** Only retaliate against entities passing the predicate. */
    public SetRetaliateTarget<E> attackablePredicate(Predicate<LivingEntity> predicate) {
        this.canAttackPredicate = predicate;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        this.toTarget = BrainUtils.getMemory(entity, MemoryModuleType.f_26382_);
        return toTarget != null && toTarget.m_6084_() && toTarget.m_9236_() == entity.m_9236_()
                && canAttackPredicate.test(toTarget);
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setTargetOfEntity(entity, toTarget);
        this.toTarget = null;
    }
}
