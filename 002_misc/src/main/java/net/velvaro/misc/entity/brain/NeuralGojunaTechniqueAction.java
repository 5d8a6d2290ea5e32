/*
 * Gojuna technique actions, each with a fixed integer id running from 0 to 12. fromIndex turns an
 * id back into its constant.
 */
package net.velvaro.misc.entity.brain;

public enum NeuralGojunaTechniqueAction {
    NONE(0),
    ROTATE_KICK(1),
    LAPSE_BLUE(2),
    REVERSAL_RED(3),
    LAPSE_BLUE_PUNCH(4),
    HOLLOW_PURPLE(5),
    DISMANTLE(6),
    CLEAVE(7),
    FIRE_ARROW_OPEN(8),
    COMBO_1(9),
    COMBO_2(10),
    COMBO_3(11),
    DOMAIN_EXPANSION(12);

    private final int id;

    NeuralGojunaTechniqueAction(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan over values(). An id with no match, such as -1 or 13, yields NONE rather than
     * null or an exception.
     */
    public static NeuralGojunaTechniqueAction fromIndex(int index) {
        for (NeuralGojunaTechniqueAction action : values()) {
            if (action.id == index) return action;
        }
        return NONE;
    }
}
