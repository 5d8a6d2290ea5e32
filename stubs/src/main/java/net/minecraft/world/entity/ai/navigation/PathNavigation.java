// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (1.20.1): no path finding, moves the mob straight toward its goal.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    /** Distance (horizontal, blocks) at which the goal counts as reached. */
    public static final double DONE_DISTANCE = 1.0;

    /** mob */
    protected final Mob f_26494_;
    /** level */
    protected final Level f_26495_;
    private Vec3 goal;
    private Entity goalEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.goalEntity = null;
        this.speedModifier = speed;
        return true;
    }

    /** moveTo(entity, speed): follows the entity's current position. */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null)
            return false;
        this.goal = entity.m_20182_();
        this.goalEntity = entity;
        this.speedModifier = speed;
        return true;
    }

    /** setSpeedModifier */
    public void m_26517_(double speed) {
        this.speedModifier = speed;
    }

    /** stop */
    public void m_26573_() {
        this.goal = null;
        this.goalEntity = null;
    }

    /** isDone */
    public boolean m_26571_() {
        return goal == null;
    }

    /** isInProgress */
    public boolean m_26572_() {
        return goal != null;
    }

    /** Stand-in helper: the current goal, or null. */
    public Vec3 getGoal() {
        return goal;
    }

    /** tick: sets the mob's horizontal delta movement toward the goal; done within {@link #DONE_DISTANCE}. */
    public void m_7638_() {
        if (goal == null)
            return;
        if (goalEntity != null) {
            if (goalEntity.m_213877_() || !goalEntity.m_6084_()) {
                m_26573_();
                return;
            }
            goal = goalEntity.m_20182_();
        }
        double dx = goal.f_82479_ - f_26494_.m_20185_();
        double dz = goal.f_82481_ - f_26494_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < DONE_DISTANCE) {
            m_26573_();
            return;
        }
        double step = Math.min(movementSpeed() * speedModifier, dist);
        Vec3 delta = f_26494_.m_20184_();
        f_26494_.m_20334_(dx / dist * step, delta.f_82480_, dz / dist * step);
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        f_26494_.m_146922_(yaw);
        f_26494_.m_5618_(yaw);
    }

    private double movementSpeed() {
        AttributeInstance speed = f_26494_.m_21051_(Attributes.f_22279_);
        return speed != null ? speed.m_22135_() : 0.25;
    }
}
