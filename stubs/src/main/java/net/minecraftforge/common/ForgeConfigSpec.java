// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: typed values with defaults/ranges kept in a .toml file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path filePath;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) {
            v.spec = this;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Stand-in: the file this spec was loaded from (null before loading). */
    public Path getFilePath() {
        return filePath;
    }

    /** Stand-in: the values in definition order. */
    public List<ConfigValue<?>> getValues() {
        return Collections.unmodifiableList(values);
    }

    /**
     * Stand-in for Forge's config loading: reads the .toml file if it exists, keeps every valid entry, resets
     * missing or invalid ones to their defaults, and (re)writes the file with defaults and comments when it was
     * absent or needed correcting.
     */
    public synchronized void load(Path file) {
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
            Object corrected = v.correct(raw);
            if (corrected == null) {
                corrected = v.getDefault();
                dirty = true;
            } else if (!Objects.equals(corrected, raw)) {
                dirty = true;
            }
            v.cached = corrected;
        }
        this.filePath = file;
        this.loaded = true;
        if (dirty) {
            save();
        }
    }

    /** Stand-in: forgets the loaded values (get() gives the defaults again). */
    public synchronized void unload() {
        for (ConfigValue<?> v : values) {
            v.cached = null;
        }
        loaded = false;
        filePath = null;
    }

    /** Writes the current values with their comments to the loaded file (no-op before loading). */
    public synchronized void save() {
        if (filePath == null) {
            return;
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            for (int i = 1; i < v.path.size(); i++) {
                List<String> section = v.path.subList(0, i);
                if (!out.contains(section)) {
                    out.set(section, out.createSubConfig());
                    String comment = sectionComments.get(section);
                    if (comment != null) {
                        out.setComment(section, comment);
                    }
                }
            }
            out.set(v.path, v.get());
            String comment = v.fullComment();
            if (comment != null && !comment.isEmpty()) {
                out.setComment(v.path, comment);
            }
        }
        try {
            if (filePath.getParent() != null) {
                Files.createDirectories(filePath.getParent());
            }
            StringWriter text = new StringWriter();
            new TomlWriter().write(out, text);
            try (Writer w = Files.newBufferedWriter(filePath, StandardCharsets.UTF_8)) {
                w.write(text.toString());
            }
        } catch (IOException e) {
            System.err.println("[config] Failed to write " + filePath + ": " + e.getMessage());
        }
    }

    /** Builds a spec: comment() applies to the next define/push; push/pop open and close sections. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] pendingComment;

        public Builder() {
        }

        public Builder comment(String comment) {
            return comment(new String[] {comment});
        }

        public Builder comment(String... comment) {
            this.pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(currentPath), String.join("\n", pendingComment));
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: "
                        + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(split(path));
            return List.copyOf(p);
        }

        private String takeComment() {
            String c = pendingComment == null ? null : String.join("\n", pendingComment);
            pendingComment = null;
            return c;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> clazz = defaultValue.getClass();
            return add(new ConfigValue<T>(fullPath(path), () -> defaultValue, takeComment(), null,
                    clazz::isInstance));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<T>(fullPath(path), () -> defaultValue, takeComment(), null, validator));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max, takeComment()));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(fullPath(path), defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max, takeComment()));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ListValue<T>(fullPath(path), defaultValue, takeComment(), elementValidator, false));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ListValue<T>(fullPath(path), defaultValue, takeComment(), elementValidator, true));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    /** A value of the spec: the loaded value, or the default before loading. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final String comment;
        private final String rangeComment;
        private final Predicate<Object> validator;
        ForgeConfigSpec spec;
        volatile Object cached;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, String comment, String rangeComment,
                Predicate<Object> validator) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.comment = comment;
            this.rangeComment = rangeComment;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            Object v = cached;
            return v == null ? getDefault() : (T) v;
        }

        /** Sets the value and writes the file when the spec is loaded. */
        public void set(T value) {
            Object corrected = correct(value);
            cached = corrected == null ? getDefault() : corrected;
            if (spec != null) {
                spec.save();
            }
        }

        public void save() {
            if (spec != null) {
                spec.save();
            }
        }

        /** The raw file value made valid for this entry, or null when it is missing or invalid. */
        Object correct(Object raw) {
            return raw != null && validator.test(raw) ? raw : null;
        }

        String fullComment() {
            if (rangeComment == null) {
                return comment;
            }
            return comment == null ? rangeComment : comment + "\n" + rangeComment;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, () -> defaultValue, comment, null, o -> o instanceof Boolean);
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) {
                return Boolean.parseBoolean(s);
            }
            return super.correct(raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, () -> defaultValue, comment, "Range: " + min + " ~ " + max, o -> o instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min
                    && n.longValue() <= max) {
                return n.intValue();
            }
            return null;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        private final long min;
        private final long max;

        LongValue(List<String> path, long defaultValue, long min, long max, String comment) {
            super(path, () -> defaultValue, comment, "Range: " + min + " ~ " + max, o -> o instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min
                    && n.longValue() <= max) {
                return n.longValue();
            }
            return null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, () -> defaultValue, comment, "Range: " + min + " ~ " + max, o -> o instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max) {
                return n.doubleValue();
            }
            return null;
        }
    }

    private static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;
        private final boolean allowEmpty;

        ListValue(List<String> path, List<? extends T> defaultValue, String comment,
                Predicate<Object> elementValidator, boolean allowEmpty) {
            super(path, () -> defaultValue, comment, null, o -> o instanceof List);
            this.elementValidator = elementValidator;
            this.allowEmpty = allowEmpty;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof List<?> list) || (!allowEmpty && list.isEmpty())) {
                return null;
            }
            for (Object o : list) {
                if (!elementValidator.test(o)) {
                    return null;
                }
            }
            return List.copyOf(list);
        }
    }
}
