// Stand-in for Minecraft's net.minecraft.world.level.GameType (1.20.1): the game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL("survival"), CREATIVE("creative"), ADVENTURE("adventure"), SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    public String m_46405_() {
        return name;
    }

    /** byName, null if unknown */
    public static GameType m_46402_(String name, GameType fallback) {
        for (GameType t : values()) {
            // Names match regardless of case here; Minecraft's byName compares them exactly.
            if (t.name.equalsIgnoreCase(name)) return t;
        }
        return fallback;
    }
}
