// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (1.20.1): something with a plain string form.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    /** of(String) */
    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
