// Stand-in for Minecraft's net.minecraft.world.level.GameRules (1.20.1): registered rule keys and per-world values.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46135_ = m_46189_("doMobLoot", Category.DROPS, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46134_ = m_46189_("doMobSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
    public static final Key<BooleanValue> f_46140_ = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> values = new LinkedHashMap<>();

    public GameRules() {
    }

    public static synchronized <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        KEYS.put(name, key);
        TYPES.put(key, type);
        return key;
    }

    /** Stand-in: every registered rule key, in registration order. */
    public static synchronized Collection<Key<?>> keys() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(KEYS.values()));
    }

    /** Stand-in: the key of a rule name, null if unknown. */
    public static synchronized Key<?> keyByName(String name) {
        return KEYS.get(name);
    }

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

    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).m_46288_();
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
        PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        public Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        public String m_46328_() {
            return id;
        }

        public Category m_46333_() {
            return category;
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

        public abstract int m_6855_();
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

        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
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
        public int m_6855_() {
            return value ? 1 : 0;
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> m_46312_(int defaultValue) {
            return new Type<>(() -> new IntegerValue(defaultValue));
        }

        public int m_46288_() {
            return value;
        }

        public void m_151489_(int value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public boolean setFromString(String text) {
            try {
                value = Integer.parseInt(text.trim());
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public int m_6855_() {
            return value;
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }
}
