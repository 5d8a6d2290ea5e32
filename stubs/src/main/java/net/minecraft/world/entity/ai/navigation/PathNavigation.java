// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (1.20.1): no path finding, moves the mob straight toward its goal.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    /** Distance (horizontal, blocks) at which the goal counts as reached. */
    private static final double DONE_DISTANCE = 1.0;

    private final Mob mob;
    private Vec3 goal;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.speedModifier = speed;
        // Always true; vanilla returns false when no path to the point can be made.
        return true;
    }

    /** stop */
    public void m_26573_() {
        this.goal = null;
    }

    /** isDone */
    public boolean m_26571_() {
        return goal == null;
    }

    /** tick: sets the mob's horizontal delta movement toward the goal; done within DONE_DISTANCE. */
    public void m_7638_() {
        if (goal == null)
            return;
        double dx = goal.f_82479_ - mob.m_20185_();
        double dz = goal.f_82481_ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < DONE_DISTANCE) {
            m_26573_();
            return;
        }
        AttributeInstance speed = mob.m_21051_(Attributes.f_22279_);
        double step = Math.min((speed != null ? speed.m_22135_() : 0.25) * speedModifier, dist);
        Vec3 delta = mob.m_20184_();
        mob.m_20334_(dx / dist * step, delta.f_82480_, dz / dist * step);
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
    }
}
