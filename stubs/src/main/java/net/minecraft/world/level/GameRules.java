// Stand-in for Minecraft's net.minecraft.world.level.GameRules (1.20.1): registered rule keys and per-world values.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46135_ = m_46189_("doMobLoot", Category.DROPS, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> values = new LinkedHashMap<>();

    /**
     * The category is ignored, and a repeated name silently replaces the key found by name, where
     * Minecraft throws on a duplicate registration.
     */
    public static synchronized <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name);
        KEYS.put(name, key);
        TYPES.put(key, type);
        return key;
    }

    /** Stand-in: the key of a rule name, null if unknown. */
    public static synchronized Key<?> keyByName(String name) {
        return KEYS.get(name);
    }

    /**
     * Creates a rule's value from its registered type on first request, where Minecraft creates
     * every registered rule's value when the GameRules object is built.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T m_46170_(Key<T> key) {
        Value<?> v = values.get(key);
        if (v == null) {
            Type<T> type = (Type<T>) TYPES.get(key);
            if (type == null) {
                throw new IllegalArgumentException("Unknown game rule " + key);
            }
            v = type.create();
            values.put(key, v);
        }
        return (T) v;
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    /** Stand-in for /gamerule: sets a rule from text; false if the rule is unknown or the text does not parse. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean set(String name, String text) {
        Key key = keyByName(name);
        if (key == null) {
            return false;
        }
        return ((Value) m_46170_(key)).setFromString(text);
    }

    /** Stand-in: the text of a rule's value, null if unknown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String get(String name) {
        Key key = keyByName(name);
        return key == null ? null : m_46170_(key).toString();
    }

    public enum Category {
        MOBS, DROPS
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        private Key(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class Type<T extends Value<T>> {
        private final java.util.function.Supplier<T> constructor;

        public Type(java.util.function.Supplier<T> constructor) {
            this.constructor = constructor;
        }

        public T create() {
            return constructor.get();
        }
    }

    public abstract static class Value<T extends Value<T>> {
        /** Stand-in: parse and set; false if the text is invalid. */
        public abstract boolean setFromString(String text);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public boolean m_46223_() {
            return value;
        }

        @Override
        public boolean setFromString(String text) {
            if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
                return false;
            }
            value = Boolean.parseBoolean(text);
            return true;
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }
}
