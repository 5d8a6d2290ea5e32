// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.BlockPosTracker (1.20.1): a fixed position (a Vec3 is kept exactly).
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class BlockPosTracker implements PositionTracker {
    private final Vec3 centre;

    public BlockPosTracker(Vec3 pos) {
        this.centre = pos;
    }

    @Override
    public Vec3 m_7024_() {
        return centre;
    }

    @Override
    public boolean m_6826_(LivingEntity entity) {
        return true;
    }
}
