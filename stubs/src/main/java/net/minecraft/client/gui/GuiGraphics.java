// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (1.20.1): draws nothing; records every string drawn in `drawn`.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** Stand-in: the strings drawn, in order. */
    public final List<String> drawn = new ArrayList<>();

    private final PoseStack pose = new PoseStack();
    private final int guiWidth;
    private final int guiHeight;

    /** Stand-in: graphics the size of the Minecraft window. */
    public GuiGraphics() {
        this(Minecraft.m_91087_().m_91268_().m_85445_(), Minecraft.m_91087_().m_91268_().m_85446_());
    }

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** guiWidth */
    public int m_280182_() {
        return guiWidth;
    }

    /** guiHeight */
    public int m_280206_() {
        return guiHeight;
    }

    private int record(Font font, String text, int x) {
        if (text != null && !text.isEmpty()) {
            drawn.add(text);
        }
        return x + (font == null ? 0 : font.m_92895_(text));
    }

    /** drawString(Font, Component, int, int, int, boolean): returns the x after the text */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return record(font, text == null ? null : text.getString(), x);
    }

    /** drawString(Font, Component, int, int, int) */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString(Font, String, int, int, int, boolean) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return record(font, text, x);
    }

    /** drawString(Font, String, int, int, int) */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawCenteredString(Font, String, int, int, int) */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        record(font, text, centerX);
    }

    /** drawCenteredString(Font, Component, int, int, int) */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        record(font, text == null ? null : text.getString(), centerX);
    }

    /** fill */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    /** fillGradient */
    public void m_280024_(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
    }

    /** enableScissor */
    public void m_280588_(int minX, int minY, int maxX, int maxY) {
    }

    /** disableScissor */
    public void m_280618_() {
    }

    /** flush */
    public void m_280262_() {
    }
}
