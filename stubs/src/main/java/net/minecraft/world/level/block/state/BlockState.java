// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (1.20.1): a block's state (no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block b) {
        return block == b;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /** isSolid: every non-air block collides in the stand-in. */
    public boolean m_280296_() {
        return !m_60795_();
    }

    @Override
    public String toString() {
        return "Block{" + block.getId() + "}";
    }
}
