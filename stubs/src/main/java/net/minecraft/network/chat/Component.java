// Stand-in for Minecraft's net.minecraft.network.chat.Component (1.20.1): chat text; getString() gives literal or en_us-translated text.
package net.minecraft.network.chat;

import java.util.List;

import com.mojang.brigadier.Message;

public interface Component extends Message, FormattedText {
    /** getString: the full plain text, siblings included */
    @Override
    String getString();

    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** copy (deep enough: contents, style, siblings) */
    MutableComponent m_6881_();

    /** plainCopy: contents only */
    MutableComponent m_6879_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments (the contract's form) */
    static MutableComponent m_237115_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** translatable(key, args) */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }

    /** nullToEmpty */
    static Component m_130674_(String text) {
        return text == null ? m_237119_() : m_237113_(text);
    }
}
