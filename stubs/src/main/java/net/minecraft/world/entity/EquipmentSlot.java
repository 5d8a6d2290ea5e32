// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot (1.20.1).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Unlike the game's slots, these carry no filter flag or name.
     */
    MAINHAND(Type.HAND, 0), OFFHAND(Type.HAND, 1), FEET(Type.ARMOR, 0), LEGS(Type.ARMOR, 1), CHEST(Type.ARMOR, 2),
    HEAD(Type.ARMOR, 3);

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) {
        this.type = type;
        this.index = index;
    }

    public static EquipmentSlot m_20744_(Type type, int index) {
        for (EquipmentSlot s : values()) {
            if (s.type == type && s.index == index) return s;
        }
        throw new IllegalArgumentException("Invalid slot '" + type + "': " + index);
    }

    public enum Type {
        HAND, ARMOR
    }
}
