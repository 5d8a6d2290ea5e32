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

    /**
     * Only plain air counts here, where Minecraft also treats cave air and void air as air.
     */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }
}
