// Stand-in for Minecraft's net.minecraft.locale.Language (1.20.1): en_us lookup from assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Language {
    private static final Pattern LANG_PATH = Pattern.compile("assets/([a-z0-9_.\\-]+)/lang/en_us\\.json");
    private static final Language INSTANCE = new Language();

    /** namespace -> its translations (empty map when the file is absent) */
    private final Map<String, Map<String, String>> byNamespace = new LinkedHashMap<>();
    private boolean scanned;

    /** getInstance */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** getOrDefault(key): the translation, or the key itself */
    public String m_6834_(String key) {
        return m_118919_(key, key);
    }

    /** getOrDefault(key, fallback) */
    public synchronized String m_118919_(String key, String fallback) {
        String v = lookup(key);
        return v != null ? v : fallback;
    }

    /** has */
    public synchronized boolean m_6722_(String key) {
        return lookup(key) != null;
    }

    private String lookup(String key) {
        if (key == null) {
            return null;
        }
        String[] parts = key.split("\\.");
        Set<String> candidates = new LinkedHashSet<>();
        if (parts.length > 1) {
            candidates.add(parts[1]);
        }
        for (String p : parts) {
            int us = p.indexOf('_');
            if (us > 0) {
                candidates.add(p.substring(0, us));
            }
            candidates.add(p);
        }
        candidates.add("minecraft");
        for (String ns : candidates) {
            String v = load(ns).get(key);
            if (v != null) {
                return v;
            }
        }
        scanClasspath();
        for (Map<String, String> m : byNamespace.values()) {
            String v = m.get(key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private Map<String, String> load(String ns) {
        Map<String, String> m = byNamespace.get(ns);
        if (m != null) {
            return m;
        }
        m = new LinkedHashMap<>();
        if (ns.matches("[a-z0-9_.\\-]+")) {
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if (cl == null) {
                    cl = Language.class.getClassLoader();
                }
                Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        read(in, m);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // a broken file only means fewer translations
            }
        }
        byNamespace.put(ns, m);
        return m;
    }

    private static void read(InputStream in, Map<String, String> into) {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    into.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException | RuntimeException e) {
            // ignore malformed files
        }
    }

    /** Finds every assets/<ns>/lang/en_us.json on java.class.path (directories and jars) and loads it. */
    private void scanClasspath() {
        if (scanned) {
            return;
        }
        scanned = true;
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            File f = new File(entry);
            if (f.isDirectory()) {
                File[] namespaces = new File(f, "assets").listFiles(File::isDirectory);
                if (namespaces != null) {
                    for (File nsDir : namespaces) {
                        if (new File(nsDir, "lang/en_us.json").isFile()) {
                            load(nsDir.getName());
                        }
                    }
                }
            } else if (f.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(f)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        Matcher m = LANG_PATH.matcher(entries.nextElement().getName());
                        if (m.matches()) {
                            load(m.group(1));
                        }
                    }
                } catch (IOException e) {
                    // unreadable jar: skip
                }
            }
        }
    }
}
