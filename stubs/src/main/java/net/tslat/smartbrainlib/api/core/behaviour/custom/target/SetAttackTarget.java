// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetAttackTarget: sets ATTACK_TARGET from a target finder.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetAttackTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS =
            List.of(Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_ABSENT));

    /**
     * Stays null until targetFinder is called, and m_6114_ applies it without a check;
     * SmartBrainLib's SetAttackTarget starts with a default finder that reads a nearby-target
     * memory.
     */
    private Function<E, ? extends LivingEntity> targetFinder;
    private LivingEntity target = null;

    /** @param usingNearestAttackable ignored: the target comes from {@link #targetFinder}. */
    public SetAttackTarget(boolean usingNearestAttackable) {
    }

    /** How to find the target. */
    public SetAttackTarget<E> targetFinder(Function<E, ? extends LivingEntity> targetFinder) {
        this.targetFinder = targetFinder;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        this.target = targetFinder.apply(entity);
        return target != null && target.m_6084_();
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setTargetOfEntity(entity, target);
        this.target = null;
    }
}
