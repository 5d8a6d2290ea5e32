// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetPlayerLookTarget: looks at the nearest visible player.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.tslat.smartbrainlib.util.SensoryUtils;

public class SetPlayerLookTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.VALUE_ABSENT),
            Pair.of(MemoryModuleType.f_26367_, MemoryStatus.VALUE_PRESENT));

    /** Players farther than this are not looked at. */
    private static final double LOOK_DISTANCE = 16.0;
    private Player target = null;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        List<Player> players = BrainUtils.getMemory(entity, MemoryModuleType.f_26367_);
        this.target = null;
        if (players == null)
            return false;
        for (Player player : players) {
            if (entity.m_20280_(player) <= LOOK_DISTANCE * LOOK_DISTANCE && !player.m_5833_()
                    && SensoryUtils.hasLineOfSight(entity, player)) {
                this.target = player;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new EntityTracker(target, true));
        this.target = null;
    }
}
