// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.PositionTracker (1.20.1): something with a position to walk to or look at.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public interface PositionTracker {
    /** currentPosition */
    Vec3 m_7024_();

    /** isVisibleBy */
    boolean m_6826_(LivingEntity entity);
}
