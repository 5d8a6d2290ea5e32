/*
 * Builds and clears a circular arena around a center position in a ServerLevel. buildArena visits
 * each column whose offset (x, z) lies within the radius, writes a bedrock block and a patterned
 * floor block, then a wall of frame and barrier on the rim or air inside for height rows, and caps
 * the column with barrier. clearArena visits the same columns and sets air from cy - 2 through cy
 * + height. Both overwrite existing blocks and keep no state.
 */
package net.velvaro.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ArenaBuilder {
    
    public static final int DEFAULT_RADIUS = 20;
    public static final int DEFAULT_HEIGHT = 12;

    public static void buildArena(ServerLevel level, BlockPos center, int radius, int height) {
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();

        // BlockStates
        BlockState bedrock = Blocks.f_50752_.m_49966_();
        BlockState floorPrimary = Blocks.f_50735_.m_49966_();
        BlockState floorSecondary = Blocks.f_152555_.m_49966_();
        BlockState floorLantern = Blocks.f_50386_.m_49966_();
        BlockState barrier = Blocks.f_50375_.m_49966_();
        BlockState frame = Blocks.f_50723_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();

        // Squared distances avoid square roots: a column is inside when x²+z² ≤ rSq and on the rim
        // when x²+z² ≥ rInSq. With radius 20 these are 400 and 361, so (19, 6) at 397 is rim and
        // (18, 6) at 360 is interior; radius 0 keeps only the center column, which is not rim
        // since 0 < 1.
        int rSq = radius * radius;
        int rInSq = (radius - 1) * (radius - 1);

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                int distSq = x * x + z * z;

                // Only process blocks WITHIN or ON the circle radius
                if (distSq <= rSq) {
                    
                    BlockPos groundPos = new BlockPos(cx + x, cy, cz + z);

                    // --- FLOOR GENERATION ---
                    level.m_7731_(groundPos.m_6625_(2), bedrock, 3);

                    boolean isBorder = distSq >= rInSq;
                    boolean isGrid = (Math.abs(x) % 5 == 0) || (Math.abs(z) % 5 == 0);
                    // isCenterDot is a small ring of squared distance 16 to 25, such as (4, 0),
                    // (3, 4) and (5, 0); rim and ring are tested before isGrid, which holds where
                    // x or z is a multiple of 5, including both axes through the center.
                    boolean isCenterDot = distSq >= 16 && distSq <= 25;

                    if (isBorder || isCenterDot) {
                        level.m_7731_(groundPos.m_6625_(1), floorLantern, 3);
                    } else if (isGrid) {
                        level.m_7731_(groundPos.m_6625_(1), floorSecondary, 3);
                    } else {
                        level.m_7731_(groundPos.m_6625_(1), floorPrimary, 3);
                    }

                    // --- WALL GENERATION ---
                    for (int y = 0; y < height; y++) {
                        BlockPos wallPos = groundPos.m_6630_(y);
                        
                        if (isBorder) {
                            // Within the circle |x| == radius forces z == 0, so this picks only
                            // four full-height frame columns, (±radius, 0) and (0, ±radius), plus
                            // the first and last rows of the whole rim.
                            if (y == 0 || y == height - 1 || Math.abs(x) == radius || Math.abs(z) == radius) {
                                level.m_7731_(wallPos, frame, 3);
                            } else {
                                level.m_7731_(wallPos, barrier, 3);
                            }
                        } else {
                            // Clear the interior for the full wall height
                            level.m_7731_(wallPos, air, 3);
                        }
                    }

                    // Ceiling
                    level.m_7731_(groundPos.m_6630_(height), barrier, 3);
                }
            }
        }
    }

    public static void clearArena(ServerLevel level, BlockPos center, int radius, int height) {
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();
        int rSq = radius * radius;
        BlockState air = Blocks.f_50016_.m_49966_();

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                int distSq = x * x + z * z;
                if (distSq <= rSq) {
                    // Clear from -2 (floor level) up to the configured height
                    for (int y = -2; y <= height; y++) {
                        BlockPos clearPos = new BlockPos(cx + x, cy + y, cz + z);
                        level.m_7731_(clearPos, air, 3);
                    }
                }
            }
        }
    }
}
