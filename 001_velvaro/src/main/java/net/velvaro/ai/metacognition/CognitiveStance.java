/*
 * Defines the five combat stances a monitor can hold. Each stance carries a numeric id, a label, a
 * packed int colour, a base temperature and a minimum dwell in ticks. The monitor starts from the
 * temperature and uses the dwell as how long a stance must last before a non-emergency switch.
 */
package net.velvaro.ai.metacognition;

public enum CognitiveStance {
    CALCULATED(0, "CALCULATED", 0xFF00E5FF, 0.85f, 20),
    ADAPTIVE(1, "ADAPTIVE", 0xFFEA80FC, 1.15f, 30),
    HYPER_VIGILANT(2, "HYPER-VIGILANT", 0xFFFFB300, 0.90f, 35),
    OVERDRIVE(3, "OVERDRIVE", 0xFFFF1744, 0.65f, 25),
    EVASIVE_RESET(4, "EVASIVE RESET", 0xFF00E676, 1.20f, 30);

    private final int id;
    private final String displayName;
    private final int color;
    private final float defaultTemperature;
    private final int minDwellTicks;

    CognitiveStance(int id, String displayName, int color, float defaultTemperature, int minDwellTicks) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.defaultTemperature = defaultTemperature;
        this.minDwellTicks = minDwellTicks;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getColor() {
        return color;
    }

    public float getDefaultTemperature() {
        return defaultTemperature;
    }

    public int getMinDwellTicks() {
        return minDwellTicks;
    }

    /**
     * Scans values() in order; an id with no match, such as 7 or -1, yields CALCULATED rather than
     * null.
     */
    public static CognitiveStance fromId(int id) {
        for (CognitiveStance s : values()) {
            if (s.id == id) {
                return s;
            }
        }
        return CALCULATED;
    }
}
