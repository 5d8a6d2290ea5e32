// Stand-in for Minecraft's net.minecraft.world.entity.EntityDimensions (1.20.1): width/height of an entity box.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public EntityDimensions m_20388_(float factor) {
        return m_20390_(factor, factor);
    }

    public EntityDimensions m_20390_(float widthFactor, float heightFactor) {
        return f_20379_ || (widthFactor == 1.0F && heightFactor == 1.0F) ? this
                : m_20398_(f_20377_ * widthFactor, f_20378_ * heightFactor);
    }

    public AABB m_20393_(double x, double y, double z) {
        double w = f_20377_ / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + f_20378_, z + w);
    }

    public AABB m_20384_(Vec3 pos) {
        return m_20393_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }
}
