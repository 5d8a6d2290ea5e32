/*
 * Each tick while the entity passes m_6084_(), the cnt_guard and cnt_backstep counters in its
 * persistent data drop by one, floored at zero, and a negative cnt_x is reset to zero. With no
 * memory requirements, starting depends only on the m_6084_() check, and noTimeout keeps it
 * running for as long as shouldKeepRunning holds.
 */
package net.velvaro.entity.ai.behaviour.core;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class NeuralCombatTimersBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    // Runs in the background without a timeout.
    public NeuralCombatTimersBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // An empty list means the brain never blocks this behaviour on memory state.
        return List.of();
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return entity != null && entity.m_6084_();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return entity != null && entity.m_6084_();
    }

    @Override
    protected void tick(E entity) {
        // Count the guard timer down
        double cntGuard = entity.getPersistentData().m_128459_("cnt_guard");
        // Skipping the write at zero leaves a spent counter untouched, and the max floors a
        // fractional value such as 0.5 to 0 rather than letting it reach -0.5.
        if (cntGuard > 0) {
            entity.getPersistentData().m_128347_("cnt_guard", Math.max(0.0, cntGuard - 1.0));
        }

        // Count the backstep timer down
        double cntBackstep = entity.getPersistentData().m_128459_("cnt_backstep");
        if (cntBackstep > 0) {
            entity.getPersistentData().m_128347_("cnt_backstep", Math.max(0.0, cntBackstep - 1.0));
        }

        // Clamp a negative execution timer back to zero
        double cntX = entity.getPersistentData().m_128459_("cnt_x");
        // Only negative values are changed; a positive cnt_x is never decremented here.
        if (cntX < 0.0) {
            entity.getPersistentData().m_128347_("cnt_x", 0.0);
        }
    }
}
