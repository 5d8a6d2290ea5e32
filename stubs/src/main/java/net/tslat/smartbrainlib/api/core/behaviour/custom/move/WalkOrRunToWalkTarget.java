// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.behaviour.custom.move.WalkOrRunToWalkTarget: walks (or sprints) straight to WALK_TARGET.
package net.tslat.smartbrainlib.api.core.behaviour.custom.move;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class WalkOrRunToWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_PRESENT));

    private WalkTarget walkTarget = null;
    private Vec3 lastTargetPos = null;

    public WalkOrRunToWalkTarget() {
        runFor(entity -> entity.m_217043_().m_216332_(150, 250));
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        WalkTarget target = unreachedTarget(entity);
        if (target == null)
            return false;
        this.walkTarget = target;
        return true;
    }

    @Override
    protected void start(E entity) {
        startOnNewPath(entity);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        WalkTarget target = unreachedTarget(entity);
        if (target == null)
            return false;
        // a new walk target (or a moved one) re-paths in tick; a finished path without a new target ends
        return target != walkTarget || targetMoved(target) || !entity.m_21573_().m_26571_();
    }

    @Override
    protected void tick(E entity) {
        WalkTarget target = BrainUtils.getMemory(entity, MemoryModuleType.f_26370_);
        if (target == null)
            return;
        if (target != walkTarget || targetMoved(target)) {
            this.walkTarget = target;
            startOnNewPath(entity);
        }
    }

    @Override
    protected void stop(E entity) {
        entity.m_21573_().m_26573_();
        entity.m_6858_(false);
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        this.walkTarget = null;
        this.lastTargetPos = null;
    }

    private void startOnNewPath(E entity) {
        Vec3 pos = walkTarget.m_26420_().m_7024_();
        this.lastTargetPos = pos;
        float speedModifier = walkTarget.m_26421_();
        // The navigator is told to move directly; unlike SmartBrainLib, no PATH memory is stored
        // and a failed path sets no CANT_REACH_WALK_TARGET_SINCE.
        entity.m_21573_().m_26519_(pos.f_82479_, pos.f_82480_, pos.f_82481_, speedModifier);
        entity.m_6858_(speedModifier > 1.0F);
    }

    private boolean targetMoved(WalkTarget target) {
        Vec3 pos = target.m_26420_().m_7024_();
        return lastTargetPos == null || pos.m_82554_(lastTargetPos) > 1.0;
    }

    /** The walk target, or null when there is none or it has been reached (then it is cleared). */
    private WalkTarget unreachedTarget(E entity) {
        WalkTarget target = BrainUtils.getMemory(entity, MemoryModuleType.f_26370_);
        if (target == null)
            return null;
        Vec3 pos = target.m_26420_().m_7024_();
        double dx = pos.f_82479_ - entity.m_20185_();
        double dz = pos.f_82481_ - entity.m_20189_();
        // Reaching is judged on horizontal distance, at least one block; SmartBrainLib compares
        // the Manhattan block distance, height included, with the close-enough distance.
        double reach = Math.max(target.m_26422_(), 1.0);
        if (dx * dx + dz * dz > reach * reach)
            return target;
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        return null;
    }
}
