/*
 * Fixed catalogue of neural mobs, each with a key without namespace, a display name, a 24-bit RGB
 * embed color and a spawn level. The static helpers build a new list from values() on each call,
 * so order follows declaration, and fromKey maps either the raw or the "jneuralc:" form back to a
 * constant.
 */
package net.velvaro.util;

import java.util.ArrayList;
import java.util.List;

public enum NeuralMobInfo {
    // key, display name, embed color (0xRRGGBB), spawn level
    TOJI("neural_toji", "Neural Toji Fushiguro", 0x5E35B1, 4),
    MAHORAGA("neural_mahoraga", "Neural Mahoraga", 0xC5A059, 4),
    AGITO("neural_agito", "Neural Merged Beast Agito", 0xD87D2A, 4),
    SUKUNA("neural_sukuna", "Neural Sukuna (Heian/Yuji)", 0x8B0000, 5),
    SUKUNA_FUSHIGURO("neural_sukuna_fushiguro", "Neural Sukuna (Megumi)", 0x5B1414, 5),
    GOJO("neural_gojo", "Neural Gojo Satoru", 0x0088CC, 5),
    YUJI("neural_yuji", "Neural Yuji Itadori", 0xC41E3A, 4),
    TODO("neural_todo", "Neural Aoi Todo", 0x8E24AA, 3),
    YUTA("neural_yuta", "Neural Yuta Okkotsu", 0x1E88E5, 5),
    RIKA("neural_rika", "Neural Rika", 0x880E4F, 5);

    /**
     * fromKey returns the first constant whose key matches, so keys must stay unique or later
     * duplicates become unreachable.
     */
    private final String key;
    private final String displayName;
    private final int embedColor;
    private final int spawnLevel;

    NeuralMobInfo(String key, String displayName, int embedColor, int spawnLevel) {
        this.key = key;
        this.displayName = displayName;
        this.embedColor = embedColor;
        this.spawnLevel = spawnLevel;
    }

    public String getKey() { return key; }
    public String getDisplayName() { return displayName; }
    public int getEmbedColor() { return embedColor; }
    public int getSpawnLevel() { return spawnLevel; }

    /** Config lines of the form "key=" with an empty value, one per neural mob. */
    public static List<String> getConfigOverrides() {
        List<String> list = new ArrayList<>();
        for (NeuralMobInfo info : values()) {
            // For TOJI this yields "neural_toji=".
            list.add(info.key + "=");
        }
        return list;
    }

    /** All raw keys (without namespace prefix). */
    public static List<String> getRawKeys() {
        List<String> list = new ArrayList<>();
        for (NeuralMobInfo info : values()) {
            list.add(info.key);
        }
        return list;
    }

    /** All keys with namespace prefix. */
    public static List<String> getNamespacedKeys() {
        List<String> list = new ArrayList<>();
        for (NeuralMobInfo info : values()) {
            // The prefix added here is the one fromKey strips, so every namespaced key resolves
            // back to its constant.
            list.add("jneuralc:" + info.key);
        }
        return list;
    }

    /** Lookup by key (raw or namespaced). */
    public static NeuralMobInfo fromKey(String key) {
        if (key == null) return null;
        // replace removes every occurrence of the prefix, not only a leading one, so
        // "jneuralc:neural_gojo" and "neural_gojo" both give GOJO; matching is case-sensitive and
        // an unknown key returns null.
        String raw = key.replace("jneuralc:", "");
        for (NeuralMobInfo info : values()) {
            if (info.key.equals(raw)) return info;
        }
        return null;
    }
    
}
