package net.velvaro.ai.technique;

/**
 * Enum representing discrete technique actions for Mahoraga.
 */
public enum NeuralMahoragaTechniqueAction {
    /**
     * Ids are set by hand, not taken from declaration order. Reordering constants is harmless, but
     * duplicate ids would shadow later entries.
     */
    NONE(0),
    EARTHQUAKE_SMASH(1),
    ARTILLERY_THROW(2),
    BUTTERFLY_SWIM_RUSH(3),
    SUPER_OVERHEAD_SLAM(4),
    WORLD_CUTTING_SLASH(5),
    QUICK_SLASH(6);

    private final int id;

    NeuralMahoragaTechniqueAction(int id) {
        this.id = id;
    }

    /**
     * Gets unique action ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the Mahoraga technique action matching the given index.
     * Defaults to NONE if out of bounds.
     */
    public static NeuralMahoragaTechniqueAction fromIndex(int index) {
        // Scans every constant for an equal id. An id with no match, such as 7 or -1, returns NONE
        // instead of throwing.
        for (NeuralMahoragaTechniqueAction action : values()) {
            if (action.id == index) {
                return action;
            }
        }
        return NONE;
    }
}
