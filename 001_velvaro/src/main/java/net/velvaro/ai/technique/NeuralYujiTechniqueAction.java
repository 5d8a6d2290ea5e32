package net.velvaro.ai.technique;

/**
 * Enum representing discrete technique actions for Yuji Itadori.
 */
public enum NeuralYujiTechniqueAction {
    /**
     * fromIndex resolves by these ids, not by position. A repeated id would make later constants
     * unreachable.
     */
    NONE(0),
    DIVERGENT_FIST(1),
    FOUR_HIT_ATTACK(2),
    DISMANTLE_SCISSORS(3),
    FLOW_CONCENTRATION(4);

    private final int id;

    NeuralYujiTechniqueAction(int id) {
        this.id = id;
    }

    /**
     * Gets unique action ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the Yuji technique action matching the given index.
     * Defaults to NONE if out of bounds.
     */
    public static NeuralYujiTechniqueAction fromIndex(int index) {
        // Stops at the first constant whose id equals index. Anything unmatched, like 5, becomes
        // NONE.
        for (NeuralYujiTechniqueAction action : values()) {
            if (action.id == index) {
                return action;
            }
        }
        return NONE;
    }
}
