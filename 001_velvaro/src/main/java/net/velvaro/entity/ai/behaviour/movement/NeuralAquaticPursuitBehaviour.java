package net.velvaro.entity.ai.behaviour.movement;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.api.ai.AIUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Neural Aquatic Pursuit Behaviour
 * ─────────────────────────────────
 * Ground navigation cannot follow into water, so while we or the target are in water
 * we steer our motion straight at the target, vertical axis included, kept inside the arena.
 *
 * Exit condition: both out of water, target dead or gone, or a skill is in use.
 */
public class NeuralAquaticPursuitBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    /**
     * Speed of the motion set each tick. The velocity is replaced, not added to.
     */
    private static final double SWIM_SPEED = 0.35;

    public NeuralAquaticPursuitBehaviour() {
        // Runs until canPursue fails, with no time limit.
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // Needs the target memory present before it can start.
        return List.of(
                Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT)
        );
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return canPursue(entity);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return canPursue(entity);
    }

    @Override
    protected void start(E entity) {
        // target is non-null here because canPursue has just passed.
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        NeuralAILogger.logReaction(entity, "AQUATIC_PURSUIT",
                "Pursuing target through water (self in water: " + entity.m_20072_() + ", target in water: " + target.m_20072_() + ")");
    }

    @Override
    protected void tick(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null) return;

        entity.lookAtSecurely(target);

        // Aim at the target's body centre, clamped inside the active arena
        Vec3 aim = NeuralMovementStrategy.clampToArenaBounds(target.m_20182_().m_82520_(0.0, target.m_20206_() / 2.0, 0.0));
        Vec3 toTarget = aim.m_82546_(entity.m_20182_().m_82520_(0.0, entity.m_20206_() / 2.0, 0.0));
        // Below the 1.0 threshold the current motion is kept, so the mob is not driven into the
        // target.
        if (toTarget.m_82556_() < 1.0) return;

        // Direction scaled to SWIM_SPEED. A target straight above gives (0, 0.35, 0) every tick.
        entity.m_20256_(toTarget.m_82541_().m_82490_(SWIM_SPEED));
    }

    private static boolean canPursue(BaseNeuralEntity entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // A "skill" value of 0 means no skill is running. Pursuit continues while either side is
        // in water.
        return target != null
                && target.m_6084_()
                && AIUtils.getDouble(entity, "skill") == 0
                && (entity.m_20072_() || target.m_20072_());
    }
}
