// Stand-in for Minecraft's net.minecraft.locale.Language (1.20.1): en_us lookup from assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Language {
    private static final Language INSTANCE = new Language();

    /** namespace -> its translations (empty when it has no lang file) */
    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    /** getInstance */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** getOrDefault: the translation from the lang file of a namespace the key names (e.g. entity.<ns>.x, itemGroup.<ns>_tab), or the key itself */
    public synchronized String m_6834_(String key) {
        for (String part : key.split("\\.")) {
            for (String namespace : new String[] {part, part.split("_")[0]}) {
                String value = translations(namespace).get(key);
                if (value != null) {
                    return value;
                }
            }
        }
        return key;
    }

    private Map<String, String> translations(String namespace) {
        return byNamespace.computeIfAbsent(namespace, ns -> {
            Map<String, String> map = new HashMap<>();
            InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json");
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        map.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (Exception e) {
                    // a broken file only means fewer translations
                }
            }
            return map;
        });
    }
}
