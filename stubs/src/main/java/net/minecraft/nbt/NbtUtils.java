// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils (1.20.1): block state <-> {Name} tag helpers.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    /** writeBlockState: {Name: "<namespace:path>"} (stand-in block states have no properties) */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        Block block = state.m_60734_();
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(block);
        tag.m_128359_("Name", String.valueOf(id != null ? id : block.getId()));
        return tag;
    }

    /** readBlockState: the named block's default state, air when the name is missing or unknown */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) {
            return Blocks.f_50016_.m_49966_();
        }
        ResourceLocation id = new ResourceLocation(tag.m_128461_("Name"));
        ResourceKey<Block> key = ResourceKey.m_135785_(Registries.f_256747_, id);
        return blocks.m_254902_(key).map(holder -> holder.m_203334_().m_49966_())
                .orElseGet(() -> Blocks.f_50016_.m_49966_());
    }
}
