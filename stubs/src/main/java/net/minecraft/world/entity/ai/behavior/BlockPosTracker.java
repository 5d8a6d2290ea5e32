// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.BlockPosTracker (1.20.1): a fixed position (a Vec3 is kept exactly).
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class BlockPosTracker implements PositionTracker {
    private final BlockPos blockPos;
    private final Vec3 centre;

    public BlockPosTracker(BlockPos pos) {
        this.blockPos = pos;
        this.centre = pos.m_252807_();
    }

    public BlockPosTracker(Vec3 pos) {
        this.blockPos = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.centre = pos;
    }

    @Override
    public Vec3 m_7024_() {
        return centre;
    }

    @Override
    public BlockPos m_6675_() {
        return blockPos;
    }

    @Override
    public boolean m_6826_(LivingEntity entity) {
        return true;
    }

    @Override
    public String toString() {
        return "BlockPosTracker{" + centre + "}";
    }
}
