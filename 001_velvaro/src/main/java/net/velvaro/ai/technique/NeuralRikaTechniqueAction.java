package net.velvaro.ai.technique;

/**
 * Enum representing discrete technique actions for Rika Orimoto.
 */
public enum NeuralRikaTechniqueAction {
    /**
     * Each id must stay unique because fromIndex returns the first constant whose id matches.
     */
    NONE(0),
    RIKA_RUSH(1),
    PURE_LOVE(2),
    RIKA_BLAST(3);

    private final int id;

    NeuralRikaTechniqueAction(int id) {
        this.id = id;
    }

    /**
     * Gets unique action ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the Rika technique action matching the given index.
     * Defaults to NONE if out of bounds.
     */
    public static NeuralRikaTechniqueAction fromIndex(int index) {
        // Unknown ids, negative or past 3, map to NONE rather than throwing.
        for (NeuralRikaTechniqueAction action : values()) {
            if (action.id == index) {
                return action;
            }
        }
        return NONE;
    }
}
