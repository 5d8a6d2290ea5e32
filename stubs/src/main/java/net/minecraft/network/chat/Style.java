// Stand-in for Minecraft's net.minecraft.network.chat.Style (1.20.1): immutable text style (font, colour, bold, italic).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null);

    private final ResourceLocation font;
    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;

    private Style(ResourceLocation font, Integer color, Boolean bold, Boolean italic) {
        this.font = font;
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    /** withFont */
    public Style m_131150_(ResourceLocation font) {
        return new Style(font, color, bold, italic);
    }

    /** withColor(int rgb) */
    public Style m_178520_(int rgb) {
        return new Style(font, rgb, bold, italic);
    }

    /** withBold */
    public Style m_131136_(Boolean bold) {
        return new Style(font, color, bold, italic);
    }

    /** withItalic */
    public Style m_131155_(Boolean italic) {
        return new Style(font, color, bold, italic);
    }

    /** isEmpty */
    public boolean m_131179_() {
        return this.equals(f_131099_);
    }

    /** Stand-in accessor: the font set with withFont, or null. */
    public ResourceLocation getFont() {
        return font;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.font, font) && Objects.equals(s.color, color)
                && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(font, color, bold, italic);
    }

    @Override
    public String toString() {
        return "Style{font=" + font + ", color=" + color + ", bold=" + bold + ", italic=" + italic + "}";
    }
}
