// Stand-in for Minecraft's net.minecraft.world.level.block.Block (1.20.1): a named block with one state.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState;

    /**
     * Takes just an id, where Minecraft's block takes properties and gets its id from the
     * registry.
     */
    public Block(ResourceLocation id) {
        this.id = id;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public ResourceLocation getId() {
        return id;
    }
}
