// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: typed values with defaults/ranges kept in a .toml file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    /** Comments of sections and values, by path. */
    private final Map<List<String>, String> comments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /**
     * Reads the .toml file if it exists, keeps every valid entry, puts the default in place of a missing or invalid
     * one, and (re)writes the file with the values and comments when it was absent or needed correcting.
     */
    public void load(Path file) {
        CommentedConfig read = null;
        boolean dirty = !Files.exists(file);
        if (!dirty) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            } catch (IOException | RuntimeException e) {
                System.err.println("[config] Failed to read " + file + " (" + e.getMessage() + "), using defaults");
                dirty = true;
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = read == null ? null : read.get(v.path);
            Object corrected = raw == null ? null : v.corrector.apply(raw);
            dirty |= corrected == null || !corrected.equals(raw);
            v.value = corrected;
        }
        if (dirty) {
            save(file);
        }
    }

    /** Forgets the loaded values (get() gives the defaults again). */
    public void unload() {
        for (ConfigValue<?> v : values) {
            v.value = null;
        }
    }

    private void save(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            for (int i = 1; i <= v.path.size(); i++) {
                List<String> path = v.path.subList(0, i);
                if (i < v.path.size() && !out.contains(path)) {
                    out.set(path, out.createSubConfig());
                } else if (i == v.path.size()) {
                    out.set(path, v.get());
                }
                if (comments.containsKey(path)) {
                    out.setComment(path, comments.get(path));
                }
            }
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new TomlWriter().write(out, w);
            }
        } catch (IOException e) {
            System.err.println("[config] Failed to write " + file + ": " + e.getMessage());
        }
    }

    /** Builds a spec: comment() applies to the next define or push; push/pop open and close sections. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new HashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            takeComment(List.copyOf(currentPath), null);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private List<String> path(String name, String extraComment) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(Arrays.asList(name.split("\\.")));
            takeComment(path, extraComment);
            return List.copyOf(path);
        }

        private void takeComment(List<String> path, String extra) {
            String c = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            if (c != null) {
                comments.put(List.copyOf(path), c);
            }
            comment = null;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path, null), defaultValue,
                    o -> defaultValue.getClass().isInstance(o) ? o : null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path, null), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path, "Range: " + min + " ~ " + max), defaultValue, min, max));
        }

        /**
         * One invalid element sends the whole list back to its default here, where Forge removes
         * just the invalid elements and keeps the rest.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(path, null), defaultValue,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator) ? o : null));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), Map.copyOf(comments));
        }
    }

    /** A value of the spec: the loaded value, or the default before loading. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final T defaultValue;
        /** The file's value made valid for this entry, or null when it is invalid. */
        final Function<Object, Object> corrector;
        volatile Object value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, Object> corrector) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.corrector = corrector;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            Object v = value;
            return v == null ? defaultValue : (T) v;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean ? o : null);
        }
    }

    /**
     * A number outside min..max falls back to the default here, where Forge clamps it to the
     * nearest bound.
     */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }
}
