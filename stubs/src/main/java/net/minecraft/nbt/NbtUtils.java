// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils (1.20.1): UUID <-> int-array tag and block state <-> {Name} tag helpers.
package net.minecraft.nbt;

import java.util.UUID;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** createUUID */
    public static IntArrayTag m_129226_(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** loadUUID */
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag a) || a.size() != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        }
        int[] v = a.m_128648_();
        long most = ((long) v[0] << 32) | (v[1] & 0xFFFFFFFFL);
        long least = ((long) v[2] << 32) | (v[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }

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
        if (!tag.m_128425_("Name", Tag.TAG_STRING)) {
            return Blocks.f_50016_.m_49966_();
        }
        ResourceLocation id = new ResourceLocation(tag.m_128461_("Name"));
        ResourceKey<Block> key = ResourceKey.m_135785_(Registries.f_256747_, id);
        return blocks.m_254902_(key).map(holder -> holder.m_203334_().m_49966_())
                .orElseGet(() -> Blocks.f_50016_.m_49966_());
    }
}
