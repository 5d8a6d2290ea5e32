// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (1.20.1): draws nothing; records every string drawn in `drawn`.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** Stand-in: the strings drawn, in order. */
    public final List<String> drawn = new ArrayList<>();

    private final PoseStack pose = new PoseStack();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** drawString(Font, Component, int, int, int, boolean): returns the x after the text */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        if (!text.getString().isEmpty()) {
            drawn.add(text.getString());
        }
        return x + font.m_92852_(text);
    }

    /** fill */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }
}
