// Stand-in for Minecraft's net.minecraft.client.gui.Font (1.20.1): a monospace font, 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** width(FormattedText) */
    public int m_92852_(Component text) {
        // Real widths vary per glyph.
        return text.getString().length() * 6;
    }
}
