// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor (1.20.1): what procedures ask of a world.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

public interface LevelAccessor extends BlockGetter, EntityGetter {
    boolean m_5776_();

    RandomSource m_213780_();

    LevelData m_6106_();

    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean m_7967_(Entity entity);

    DifficultyInstance m_6436_(BlockPos pos);
}
