// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.EntityTracker (1.20.1): follows an entity's position (or eye position).
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.util.SensoryUtils;

/**
 * Visibility here is a direct line-of-sight test, whereas Minecraft reads the viewer's
 * visible-entities memory.
 */
public class EntityTracker implements PositionTracker {
    private final Entity entity;
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    @Override
    public Vec3 m_7024_() {
        return trackEyeHeight ? entity.m_20182_().m_82520_(0.0, entity.m_20188_() - entity.m_20186_(), 0.0) : entity.m_20182_();
    }

    @Override
    public boolean m_6826_(LivingEntity viewer) {
        return entity.m_6084_() && !entity.m_213877_() && SensoryUtils.hasLineOfSight(viewer, entity);
    }
}
