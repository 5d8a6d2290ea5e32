// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: IForgeRegistry views of the BuiltInRegistries maps.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new ForgeRegistry<>(Registries.f_256939_, () -> BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.ITEM, () -> BuiltInRegistries.ITEM);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS =
            new ForgeRegistry<>(Registries.SOUND_EVENT, () -> BuiltInRegistries.SOUND_EVENT);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS =
            new ForgeRegistry<>(Registries.MOB_EFFECT, () -> BuiltInRegistries.MOB_EFFECT);
    public static final IForgeRegistry<Attribute> ATTRIBUTES =
            new ForgeRegistry<>(Registries.ATTRIBUTE, () -> BuiltInRegistries.ATTRIBUTE);
    public static final IForgeRegistry<MemoryModuleType<?>> MEMORY_MODULE_TYPES =
            new ForgeRegistry<>(Registries.MEMORY_MODULE_TYPE, () -> BuiltInRegistries.MEMORY_MODULE_TYPE);

    private ForgeRegistries() {
    }

    /** Registry keys, as Forge names them. */
    public static final class Keys {
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = Registries.f_256939_;
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.ITEM;
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = Registries.SOUND_EVENT;
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = Registries.MOB_EFFECT;
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = Registries.ATTRIBUTE;
        public static final ResourceKey<Registry<MemoryModuleType<?>>> MEMORY_MODULE_TYPES =
                Registries.MEMORY_MODULE_TYPE;

        private Keys() {
        }
    }
}
