// Replacement for the JJC library's net.util.RenderUtil: a slanted box drawn as one-pixel rows with GuiGraphics.fill.
package net.util;

import net.minecraft.client.gui.GuiGraphics;

public final class RenderUtil {
    private RenderUtil() {
    }

    /**
     * A parallelogram: the top row is shifted right by slant pixels, the bottom row not at all; the outer
     * borderWidth pixels of each row (and the top and bottom rows) take borderArgb, the inside fillArgb.
     */
    public static void drawAngledSlantedBox(GuiGraphics graphics, int x, int y, int width, int height, int slant,
                                            int fillArgb, int borderArgb, float borderWidth) {
        if (graphics == null || width <= 0 || height <= 0) {
            return;
        }
        int border = Math.max(0, Math.round(borderWidth));
        for (int row = 0; row < height; row++) {
            int offset = height == 1 ? 0 : Math.round(slant * (float) (height - 1 - row) / (height - 1));
            int left = x + offset;
            int right = left + width - slant;
            boolean edgeRow = row < border || row >= height - border;
            if (edgeRow || right - left <= 2 * border) {
                graphics.m_280509_(left, y + row, right, y + row + 1, borderArgb);
            } else {
                graphics.m_280509_(left, y + row, left + border, y + row + 1, borderArgb);
                graphics.m_280509_(left + border, y + row, right - border, y + row + 1, fillArgb);
                graphics.m_280509_(right - border, y + row, right, y + row + 1, borderArgb);
            }
        }
    }
}
