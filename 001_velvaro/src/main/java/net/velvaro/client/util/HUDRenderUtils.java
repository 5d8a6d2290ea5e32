/*
 * Stateless helpers that draw the HUD's panels, badges, bars and Figtree text, all built on a
 * filled rounded rectangle made of coloured triangles. Text helpers translate and scale the
 * graphics transform around a draw at 0,0, shrinking the scale when text would exceed a width
 * limit. drawRoundedRect checks and clamps its input, then emits three rectangles and four
 * quarter-circle fans in one triangle batch through the graphics transform, so shapes follow any
 * scaling the caller has set. Every helper returns without drawing on empty text, zero text width,
 * non-positive or non-finite sizes or scales.
 */
package net.velvaro.client.util;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.velvaro.client.NeuralLearningHUD;

import org.joml.Matrix4f;

public class HUDRenderUtils {

    /**
     * Colours are packed ARGB with alpha in the top byte, as unpacked by drawRoundedRect.
     */
    public static final int COLOR_PANEL_BG = 0xEA14151E;
    public static final int COLOR_PANEL_SHADOW = 0x66000000;
    public static final int COLOR_PANEL_BORDER = 0x33FFFFFF;
    public static final int COLOR_TRACK_BG = 0xBB20222E;

    // ─────────────────────────────────────────────────────────────────────────
    // TEXT RENDERING
    // ─────────────────────────────────────────────────────────────────────────

    public static void drawScaledFigtreeText(GuiGraphics graphics, Font font, String text,
            float x, float y, float scale, int color) {
        // Float.MAX_VALUE as the width limit means the text is never shrunk.
        drawScaledFigtreeText(graphics, font, text, x, y, scale, Float.MAX_VALUE, color);
    }

    /**
     * Draws text with Figtree font scaled by {@code desiredScale}, shrinking to
     * {@code maxWidth} if the scaled text would be wider.
     */
    public static void drawScaledFigtreeText(GuiGraphics graphics, Font font, String text,
            float x, float y, float desiredScale, float maxWidth, int color) {
        if (text == null || text.isEmpty()) return;
        Component comp = NeuralLearningHUD.figtree(text);
        int rawWidth = font.m_92852_(comp);
        if (rawWidth <= 0) return;

        float effectiveWidth = rawWidth * desiredScale;
        // Example: raw width 200 at scale 0.8 needs 160; with maxWidth 120 the scale becomes 120 /
        // 200 = 0.6. A maxWidth of zero or below turns the limit off.
        float finalScale = (maxWidth > 0 && effectiveWidth > maxWidth)
                ? maxWidth / rawWidth
                : desiredScale;

        // Rejects a NaN, infinite or non-positive scale coming from the caller or the division.
        if (!Float.isFinite(finalScale) || finalScale <= 0) return;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0f);
        graphics.m_280168_().m_85841_(finalScale, finalScale, 1.0f);
        graphics.m_280614_(font, comp, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PANEL / CARD
    // ─────────────────────────────────────────────────────────────────────────

    public static void drawCard(GuiGraphics graphics, float x, float y,
            float width, float height, float radius) {
        // Three fills in order, each over the last: a shadow shifted 1.5 right and 2.5 down, a
        // border 0.5 larger on every side, then the body.
        drawRoundedRect(graphics, x + 1.5f, y + 2.5f, width, height, radius + 1.0f, COLOR_PANEL_SHADOW);
        drawRoundedRect(graphics, x - 0.5f, y - 0.5f, width + 1.0f, height + 1.0f,
                radius + 0.5f, COLOR_PANEL_BORDER);
        drawRoundedRect(graphics, x, y, width, height, radius, COLOR_PANEL_BG);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // BADGE
    // ─────────────────────────────────────────────────────────────────────────

    public static void drawPillBadge(GuiGraphics graphics, float panelX, float y, float cardWidth,
            String text, float textScale, int textColor, int bgColor, boolean showDot) {
        // Default badge width limit is 90.
        drawPillBadge(graphics, panelX, y, cardWidth, text, textScale, 90.0f, textColor, bgColor, showDot);
    }

    /**
     * Draws a pill-shaped badge, right-aligned within the card, shrinking the
     * text if it would exceed {@code maxBadgeWidth}.
     */
    public static void drawPillBadge(GuiGraphics graphics, float panelX, float y, float cardWidth,
            String text, float textScale, float maxBadgeWidth, int textColor, int bgColor, boolean showDot) {
        if (text == null || text.isEmpty()) return;
        Font font = Minecraft.m_91087_().f_91062_;
        Component comp = NeuralLearningHUD.figtree(text);
        int rawTextWidth = font.m_92852_(comp);
        if (rawTextWidth <= 0) return;

        // Padding totals 8 (4 on each side) plus 6 for the dot and its gap.
        float dotExtra    = showDot ? 6.0f : 0.0f;
        float paddedExtra = 8.0f + dotExtra;
        // Floor of 10 keeps text readable, so with a very small limit the badge can come out wider
        // than maxBadgeWidth.
        float maxTextWidth = Math.max(10.0f, maxBadgeWidth - paddedExtra);

        // Example with the dot and a limit of 90: text may use 76; raw width 100 at scale 1.0
        // shrinks to 0.76, giving a 90-wide badge.
        float finalScale = (rawTextWidth * textScale > maxTextWidth)
                ? maxTextWidth / rawTextWidth
                : textScale;
        if (!Float.isFinite(finalScale) || finalScale <= 0) return;

        float textWidth  = rawTextWidth * finalScale;
        float badgeWidth = textWidth + paddedExtra;
        float badgeHeight = 11.0f;
        // Radius of half the height makes both ends fully round.
        float pillRadius = badgeHeight / 2.0f;
        // Right-aligned with an 8-pixel inset from the card's right edge.
        float x = panelX + cardWidth - 8.0f - badgeWidth;

        drawRoundedRect(graphics, x, y, badgeWidth, badgeHeight, pillRadius, bgColor);

        if (showDot) {
            // A 4x4 rect with radius 2 draws as a circle.
            drawRoundedRect(graphics, x + 4.0f, y + 3.5f, 4.0f, 4.0f, 2.0f, textColor);
        }

        // Text starts after the 4 padding, plus the 4 dot and a 2 gap when the dot is shown.
        float textX = showDot ? x + 10.0f : x + 4.0f;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(textX, y + 1.5f, 0.0f);
        graphics.m_280168_().m_85841_(finalScale, finalScale, 1.0f);
        graphics.m_280614_(font, comp, 0, 0, textColor, false);
        graphics.m_280168_().m_85849_();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PROGRESS BAR
    // ─────────────────────────────────────────────────────────────────────────

    public static void drawProgressBar(GuiGraphics graphics, float x, float y,
            float width, float height, float radius,
            float progress, int barColor, int trackColor) {
        if (width <= 0 || height <= 0 || !Float.isFinite(x) || !Float.isFinite(y)
                || !Float.isFinite(width) || !Float.isFinite(height)) return;

        // Non-finite progress counts as empty; otherwise clamped to [0, 1].
        float clamped = Float.isFinite(progress) ? Mth.m_14036_(progress, 0f, 1f) : 0.0f;
        drawRoundedRect(graphics, x, y, width, height, radius, trackColor);

        float filledWidth = width * clamped;
        // Fills of half a pixel or less are skipped; the radius is capped at half the fill so a
        // narrow fill stays within its width, e.g. width 100 and progress 0.3 fill 30.
        if (filledWidth > 0.5f) {
            float innerRadius = Math.min(radius, filledWidth / 2.0f);
            drawRoundedRect(graphics, x, y, filledWidth, height, innerRadius, barColor);
        }
    }

    public static void drawSegmentedBar(GuiGraphics graphics, float x, float y,
            float width, float height, float radius,
            float[] ratios, int[] colors) {
        if (width <= 0 || height <= 0 || !Float.isFinite(x) || !Float.isFinite(y)
                || !Float.isFinite(width) || !Float.isFinite(height)) return;

        drawRoundedRect(graphics, x, y, width, height, radius, COLOR_TRACK_BG);

        float sum = 0.0f;
        // Negative ratios count as zero; if the total is near zero only the track is drawn.
        for (float r : ratios) sum += Math.max(0.0f, r);
        if (sum <= 0.0001f) return;

        float currentX = x;
        // colors needs an entry for each index of ratios.
        for (int i = 0; i < ratios.length; i++) {
            float normalized   = Math.max(0.0f, ratios[i]) / sum;
            // Example: ratios {1, 3} on width 80 give segments of 20 and 60.
            float segmentWidth = width * normalized;
            // A skipped segment does not advance currentX, so the next one closes the gap.
            if (segmentWidth <= 0.5f || currentX >= x + width) continue;

            float drawWidth = Math.min(segmentWidth, (x + width) - currentX);
            // Only the end segments get the full radius; inner ones get radius 1 so the joins look
            // nearly square.
            boolean isFirst = (i == 0 || currentX == x);
            boolean isLast  = (currentX + drawWidth) >= (x + width - 0.5f);
            float segRadius = (isFirst || isLast) ? radius : 1.0f;
            drawRoundedRect(graphics, currentX, y, drawWidth, height,
                    Math.min(segRadius, drawWidth / 2.0f), colors[i]);
            currentX += drawWidth;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PRIMITIVE: rounded rect
    // ─────────────────────────────────────────────────────────────────────────

    public static void drawRoundedRect(GuiGraphics graphics, float x, float y,
            float width, float height, float radius, int color) {
        if (width <= 0 || height <= 0 || !Float.isFinite(x) || !Float.isFinite(y)
                || !Float.isFinite(width) || !Float.isFinite(height)) return;
        // Radius is limited to half the shorter side, e.g. a 20x10 rect asked for radius 8 uses 5.
        radius = Math.min(radius, Math.min(width / 2.0f, height / 2.0f));

        // Vertices pass through this matrix, so translations and scales the caller applied to
        // graphics also move and scale the shape.
        Matrix4f mat = graphics.m_280168_().m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so the triangles show whatever their winding; it is turned back on after
        // the draw, while blending is left enabled.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess    = Tesselator.m_85913_();
        BufferBuilder builder = tess.m_85915_();
        float a = ((color >> 24) & 0xFF) / 255.0f;
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >>  8) & 0xFF) / 255.0f;
        float b = ( color        & 0xFF) / 255.0f;

        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        // A middle column across the full height, then left and right columns between the corners;
        // the four arcs fill the corners.
        addQuadTriangles(builder, mat, x + radius, y, width - 2 * radius, height, r, g, b, a);
        addQuadTriangles(builder, mat, x, y + radius, radius, height - 2 * radius, r, g, b, a);
        addQuadTriangles(builder, mat, x + width - radius, y + radius, radius, height - 2 * radius, r, g, b, a);

        // Each corner is a fan of 8 triangles over a quarter turn.
        int segments = 8;
        // With y pointing down, angles from 3π/2 to 2π lie above and to the right of the centre,
        // giving the top-right corner; the other calls go clockwise round the rest.
        addCornerArc(builder, mat, x + width - radius, y + radius, radius,
                (float)(3 * Math.PI / 2), (float)(2 * Math.PI), segments, r, g, b, a);
        addCornerArc(builder, mat, x + width - radius, y + height - radius, radius,
                0f, (float)(Math.PI / 2), segments, r, g, b, a);
        addCornerArc(builder, mat, x + radius, y + height - radius, radius,
                (float)(Math.PI / 2), (float)Math.PI, segments, r, g, b, a);
        addCornerArc(builder, mat, x + radius, y + radius, radius,
                (float)Math.PI, (float)(3 * Math.PI / 2), segments, r, g, b, a);

        tess.m_85914_();
        RenderSystem.enableCull();
    }

    private static void addQuadTriangles(BufferBuilder builder, Matrix4f mat,
            float x, float y, float w, float h,
            float r, float g, float b, float a) {
        // Zero-size strips are skipped, e.g. the side columns when the radius is half the height.
        if (w <= 0 || h <= 0) return;
        // Two triangles share the diagonal from the top-left to the bottom-right corner.
        builder.m_252986_(mat, x,     y,     0.0f).m_85950_(r, g, b, a).m_5752_();
        builder.m_252986_(mat, x,     y + h, 0.0f).m_85950_(r, g, b, a).m_5752_();
        builder.m_252986_(mat, x + w, y + h, 0.0f).m_85950_(r, g, b, a).m_5752_();
        builder.m_252986_(mat, x,     y,     0.0f).m_85950_(r, g, b, a).m_5752_();
        builder.m_252986_(mat, x + w, y + h, 0.0f).m_85950_(r, g, b, a).m_5752_();
        builder.m_252986_(mat, x + w, y,     0.0f).m_85950_(r, g, b, a).m_5752_();
    }

    private static void addCornerArc(BufferBuilder builder, Matrix4f mat,
            float cx, float cy, float radius,
            float startAngle, float endAngle, int segments,
            float r, float g, float b, float a) {
        // Example: a quarter turn over 8 segments gives steps of π/16.
        float angleStep = (endAngle - startAngle) / segments;
        for (int i = 0; i < segments; i++) {
            float a1 = startAngle + i * angleStep;
            float a2 = startAngle + (i + 1) * angleStep;
            float x1 = cx + (float) Math.cos(a1) * radius;
            float y1 = cy + (float) Math.sin(a1) * radius;
            float x2 = cx + (float) Math.cos(a2) * radius;
            float y2 = cy + (float) Math.sin(a2) * radius;
            // Each triangle joins the corner centre to two neighbouring points on the arc.
            builder.m_252986_(mat, cx, cy, 0.0f).m_85950_(r, g, b, a).m_5752_();
            builder.m_252986_(mat, x1, y1, 0.0f).m_85950_(r, g, b, a).m_5752_();
            builder.m_252986_(mat, x2, y2, 0.0f).m_85950_(r, g, b, a).m_5752_();
        }
    }
}
