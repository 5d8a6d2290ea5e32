// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem (1.20.1): an item naming an entity type.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        // Colours are not kept; vanilla stores them for tinting.
        this.defaultType = type;
    }

    /** getType: the type named by the stack's EntityTag id, else the default type. */
    public EntityType<?> m_43228_(CompoundTag tag) {
        if (tag != null && tag.m_128425_("EntityTag", 10)) {
            CompoundTag entityTag = tag.m_128469_("EntityTag");
            if (entityTag.m_128425_("id", 8)) {
                return EntityType.m_20632_(entityTag.m_128461_("id")).orElse(defaultType);
            }
        }
        return defaultType;
    }
}
