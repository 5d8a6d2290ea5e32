package net.velvaro.ai.technique;

/**
 * Enum representing discrete technique actions for Satoru Gojo.
 */
public enum NeuralGojoTechniqueAction {
    /**
     * Ids are explicit rather than ordinals. fromIndex matches on them with the first match
     * winning, so each id must stay unique.
     */
    NONE(0),
    ROTATE_KICK(1),
    LAPSE_BLUE(2),
    REVERSAL_RED(3),
    LAPSE_BLUE_PUNCH(4),
    HOLLOW_PURPLE(5),
    UNLIMITED_VOID(6);

    private final int id;

    NeuralGojoTechniqueAction(int id) {
        this.id = id;
    }

    /**
     * Gets unique action ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the Gojo technique action matching the given index.
     * Defaults to NONE if out of bounds.
     */
    public static NeuralGojoTechniqueAction fromIndex(int index) {
        // Linear scan by id. Any unmatched value, including negatives, falls through to NONE.
        for (NeuralGojoTechniqueAction action : values()) {
            if (action.id == index) {
                return action;
            }
        }
        return NONE;
    }
}
