// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl (1.20.1): turns the mob's head and body toward a look point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    /** mob */
    private final Mob f_24937_;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    /** ticks left to keep turning toward the wanted point */
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    /** setLookAt(Vec3) */
    public void m_24964_(Vec3 pos) {
        m_24950_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 360.0F, 360.0F);
    }

    /** setLookAt(entity, yMaxRotSpeed, xMaxRotAngle): at the entity's eyes. */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    /** setLookAt(x, y, z, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        // Both rotation limits are dropped: vanilla's tick turns toward the point by at most these
        // per tick, while this one snaps.
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.lookAtCooldown = 2;
    }

    /** tick: face the wanted point (yaw of body and head, pitch). */
    public void m_8128_() {
        if (lookAtCooldown <= 0)
            return;
        lookAtCooldown--;
        double dx = wantedX - f_24937_.m_20185_();
        double dy = wantedY - f_24937_.m_20188_();
        double dz = wantedZ - f_24937_.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            f_24937_.m_146922_(yaw);
            f_24937_.m_5616_(yaw);
        }
        float pitch = (float) -(Math.atan2(dy, horizontal) * (180.0 / Math.PI));
        f_24937_.m_146926_(pitch);
    }
}
