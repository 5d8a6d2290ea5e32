// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.target.InvalidateAttackTarget: drops an invalid ATTACK_TARGET.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;
import java.util.function.BiPredicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * The constructor offers no path-failure setting, so ignoreFailedPathfinding does nothing here; in
 * SmartBrainLib it turns off dropping unreachable targets.
 */
public class InvalidateAttackTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS =
            List.of(Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT));

    private BiPredicate<E, LivingEntity> customPredicate = (entity, target) -> false;

    /** Invalidate the target also when the predicate holds. */
    public InvalidateAttackTarget<E> invalidateIf(BiPredicate<E, LivingEntity> predicate) {
        this.customPredicate = predicate;
        return this;
    }

    /** Keep the target even when it cannot be reached (nothing here gives up on a path anyway). */
    public InvalidateAttackTarget<E> ignoreFailedPathfinding() {
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /** Dead, removed, in another level, not attackable or matching the predicate -> erase ATTACK_TARGET (and the mob's target). */
    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (entity.m_9236_() != target.m_9236_() || target.m_21224_() || target.m_213877_() || !target.m_6084_()
                || !entity.m_6779_(target) || customPredicate.test(entity, target)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            if (entity instanceof Mob mob && mob.m_5448_() == target)
                mob.m_6710_(null);
        }
    }
}
