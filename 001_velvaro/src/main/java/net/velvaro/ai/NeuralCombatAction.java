/*
 * Lists the movement actions a combat brain can pick, each with the numeric id that fromIndex maps
 * back to it and a speed multiplier.
 */
package net.velvaro.ai;

public enum NeuralCombatAction {
    RUSH(0, 1.35f),
    CIRCLE_LEFT(1, 1.15f),
    CIRCLE_RIGHT(2, 1.15f),
    RETREAT(3, 1.25f),
    COUNTER(4, 0.9f),
    DIAGONAL_ADVANCE_LEFT(5, 1.3f),
    DIAGONAL_ADVANCE_RIGHT(6, 1.3f),
    DIAGONAL_RETREAT_LEFT(7, 1.2f),
    DIAGONAL_RETREAT_RIGHT(8, 1.2f),
    // --- Synergy Spatial Actions ---
    TACTICAL_FLANK(9, 1.35f),
    COVER_ALLY(10, 1.4f);

    private final int id;
    private final float speedModifier;

    NeuralCombatAction(int id, float speedModifier) {
        this.id = id;
        this.speedModifier = speedModifier;
    }

    public int getId() {
        return id;
    }

    public float getSpeedModifier() {
        return speedModifier;
    }

    /**
     * Searches by id, not by ordinal. An index with no matching id, such as -1 or 11, falls back
     * to RUSH instead of throwing.
     */
    public static NeuralCombatAction fromIndex(int index) {
        for (NeuralCombatAction action : values()) {
            if (action.id == index) {
                return action;
            }
        }
        return RUSH;
    }
}
