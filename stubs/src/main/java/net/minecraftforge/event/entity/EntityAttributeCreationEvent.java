// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeCreationEvent: mods give their mobs' attributes.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    /** Records the type's default attributes in DefaultAttributes (read when a LivingEntity is created). */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        // There is no duplicate check here; Forge throws instead.
        DefaultAttributes.put(entity, map);
    }
}
