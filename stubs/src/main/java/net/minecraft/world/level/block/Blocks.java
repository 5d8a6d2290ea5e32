// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (1.20.1): the blocks the project names.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Blocks {
    private static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();

    public static final Block f_50016_ = register("air");
    public static final Block f_50069_ = register("stone");
    public static final Block f_50440_ = register("grass_block");
    public static final Block f_50493_ = register("dirt");
    public static final Block f_50752_ = register("bedrock");
    public static final Block f_50375_ = register("barrier");
    public static final Block f_50386_ = register("sea_lantern");
    public static final Block f_50723_ = register("crying_obsidian");
    public static final Block f_50735_ = register("polished_blackstone_bricks");
    public static final Block f_152555_ = register("polished_deepslate");

    private static Block register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        Block b = new Block(id);
        BY_ID.put(id, b);
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.register(id, b);
        return b;
    }

    /** Stand-in lookup by id (for reading saved block states); unknown ids give air. */
    public static Block byId(ResourceLocation id) {
        return BY_ID.getOrDefault(id, f_50016_);
    }

    /** Stand-in: registers an extra block (e.g. a host mod's) under its id. */
    public static Block getOrCreate(ResourceLocation id) {
        return BY_ID.computeIfAbsent(id, k -> {
            Block b = new Block(k);
            net.minecraft.core.registries.BuiltInRegistries.BLOCK.register(k, b);
            return b;
        });
    }
}
