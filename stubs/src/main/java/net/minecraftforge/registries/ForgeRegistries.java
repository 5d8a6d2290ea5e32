// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: IForgeRegistry views of the BuiltInRegistries maps.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>(Registries.f_256939_);
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(Registries.ITEM);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>(Registries.SOUND_EVENT);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new IForgeRegistry<>(Registries.MOB_EFFECT);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new IForgeRegistry<>(Registries.ATTRIBUTE);
    public static final IForgeRegistry<MemoryModuleType<?>> MEMORY_MODULE_TYPES =
            new IForgeRegistry<>(Registries.MEMORY_MODULE_TYPE);
}
