// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (1.20.1): literal or translatable text with a style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private Style style = Style.f_131099_;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    @Override
    public String getString() {
        // Minecraft's getString also appends the text of each sibling. This stub has no siblings,
        // so only this component's own text is returned.
        return translatable ? Language.m_128107_().m_6834_(text) : text;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }
}
