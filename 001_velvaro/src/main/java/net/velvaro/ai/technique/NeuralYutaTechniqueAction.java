package net.velvaro.ai.technique;

/**
 * Enum representing discrete technique actions for Yuta Okkotsu.
 */
public enum NeuralYutaTechniqueAction {
    /**
     * Ids are assigned explicitly and must stay unique. fromIndex returns the first constant with
     * a matching id.
     */
    NONE(0),
    KATANA_SLASH(1),
    DHRUV_SHIKIGAMI(2),
    THIN_ICE_BREAKER(3),
    PURE_LOVE_CANNON(4),
    AUTHENTIC_MUTUAL_LOVE(5),
    COPIED_SKILL(6),
    CURSED_SPEECH(7);

    private final int id;

    NeuralYutaTechniqueAction(int id) {
        this.id = id;
    }

    /**
     * Gets unique action ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the Yuta technique action matching the given index.
     * Defaults to NONE if out of bounds.
     */
    public static NeuralYutaTechniqueAction fromIndex(int index) {
        // Matches the stored id rather than the ordinal. Values with no matching constant, such as
        // 8 or -1, produce NONE.
        for (NeuralYutaTechniqueAction action : values()) {
            if (action.id == index) {
                return action;
            }
        }
        return NONE;
    }
}
