package net.velvaro.ai.technique;

/**
 * Enum representing discrete technique actions for Aoi Todo.
 */
public enum NeuralTodoTechniqueAction {
    /**
     * Explicit ids decouple lookups from declaration order. Keep them unique, since fromIndex
     * stops at the first match.
     */
    NONE(0),
    LARIAT(1),
    FOUR_HIT_ATTACK(2),
    TODO_BLACK_FLASH(3);

    private final int id;

    NeuralTodoTechniqueAction(int id) {
        this.id = id;
    }

    /**
     * Gets unique action ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the Aoi Todo technique action matching the given index.
     * Defaults to NONE if out of bounds.
     */
    public static NeuralTodoTechniqueAction fromIndex(int index) {
        // Linear search on id. Values outside the defined ids, such as 4 or -1, return NONE.
        for (NeuralTodoTechniqueAction action : values()) {
            if (action.id == index) {
                return action;
            }
        }
        return NONE;
    }
}
