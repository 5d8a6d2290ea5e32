// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (1.20.1): the blocks the project names.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class Blocks {
    public static final Block f_50016_ = register("air");
    public static final Block f_50069_ = register("stone");
    public static final Block f_50752_ = register("bedrock");
    public static final Block f_50375_ = register("barrier");
    public static final Block f_50386_ = register("sea_lantern");
    public static final Block f_50723_ = register("crying_obsidian");
    public static final Block f_50735_ = register("polished_blackstone_bricks");
    public static final Block f_152555_ = register("polished_deepslate");
    public static final Block f_49990_ = register("water");

    /**
     * Every block here is a plain Block with only an id, where Minecraft gives each its own
     * properties and, for water, a liquid block.
     */
    private static Block register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        Block b = new Block(id);
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.register(id, b);
        return b;
    }
}
