// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (1.20.1): literal or translatable text with style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    protected MutableComponent(String text, boolean translatable, Object[] args) {
        this.text = text == null ? "" : text;
        this.translatable = translatable;
        this.args = args == null ? new Object[0] : args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false, null);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(key, true, args);
    }

    /** Stand-in accessor: the translation key, or null for literal text. */
    public String getKey() {
        return translatable ? text : null;
    }

    /** Stand-in accessor: the translation arguments. */
    public Object[] getArgs() {
        return args;
    }

    /** The text of this component alone (translated and formatted when translatable). */
    protected String contentsString() {
        if (!translatable) {
            return text;
        }
        String pattern = Language.m_128107_().m_6834_(text);
        if (args.length == 0) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int last = 0;
        int next = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            if ("%".equals(m.group(2))) {
                sb.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) {
                Object a = args[index];
                sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
            }
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contentsString());
        for (Component c : siblings) {
            sb.append(c.getString());
        }
        return sb.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = m_6879_();
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public MutableComponent m_6879_() {
        return new MutableComponent(text, translatable, args);
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style == null ? Style.f_131099_ : style;
        return this;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        return m_6270_(op.apply(style));
    }

    /** withStyle(Style): fills in this style from the given one (stand-in: replaces it) */
    public MutableComponent m_130948_(Style style) {
        return m_6270_(style);
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    @Override
    public String toString() {
        return getString();
    }
}
