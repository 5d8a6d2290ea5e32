package net.velvaro.ai.technique;

/**
 * Enum representing discrete technique actions for Sukuna.
 */
public enum NeuralSukunaTechniqueAction {
    /**
     * Ids are fixed per constant. fromIndex relies on them being unique, because the first
     * matching constant is returned.
     */
    NONE(0),
    DISMANTLE(1),
    CLEAVE(2),
    FIRE_ARROW_OPEN(3),
    COMBO_1(4),
    COMBO_2(5),
    COMBO_3(6),
    MALEVOLENT_SHRINE(7);

    private final int id;

    NeuralSukunaTechniqueAction(int id) {
        this.id = id;
    }

    /**
     * Gets unique action ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the Sukuna technique action matching the given index.
     * Defaults to NONE if out of bounds.
     */
    public static NeuralSukunaTechniqueAction fromIndex(int index) {
        // Compares against the stored id, not the ordinal. Any value without a match, for example
        // 8, yields NONE.
        for (NeuralSukunaTechniqueAction action : values()) {
            if (action.id == index) {
                return action;
            }
        }
        return NONE;
    }
}
