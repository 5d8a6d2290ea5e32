// Stand-in for Minecraft's net.minecraft.network.chat.Component (1.20.1): chat text; getString() gives literal or en_us-translated text.
package net.minecraft.network.chat;

public interface Component {
    /** getString */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }
}
