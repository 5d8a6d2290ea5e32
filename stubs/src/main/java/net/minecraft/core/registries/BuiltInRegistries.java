// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (1.20.1): the registry maps.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BuiltInRegistries {
    /**
     * Unknown ids give null from these maps, whereas Minecraft's entity type, item and block
     * registries fall back to their default entry (pig, air, air).
     */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.f_256939_, () -> EntityType.f_20532_.hashCode());
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, () -> net.minecraft.world.item.Items.f_41852_.hashCode());
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT, () -> net.minecraft.world.effect.MobEffects.f_19596_.hashCode());
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE, () -> net.minecraft.world.entity.ai.attributes.Attributes.f_22276_.hashCode());
    /**
     * With no bootstrap given, this map and the creative tab map hold only what other code
     * registers.
     */
    public static final Registry<MemoryModuleType<?>> MEMORY_MODULE_TYPE = new Registry<>(Registries.MEMORY_MODULE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT, () -> net.minecraft.sounds.SoundEvents.f_11884_.hashCode());
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.f_279569_);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.f_256747_, () -> Blocks.f_50016_.hashCode());

    /** The registry map for a registry key, null if the stand-in has none. */
    public static Registry<?> byKey(ResourceKey<? extends Registry<?>> key) {
        if (key == Registries.f_256939_) return f_256780_;
        if (key == Registries.ITEM) return ITEM;
        if (key == Registries.MOB_EFFECT) return MOB_EFFECT;
        if (key == Registries.ATTRIBUTE) return ATTRIBUTE;
        if (key == Registries.MEMORY_MODULE_TYPE) return MEMORY_MODULE_TYPE;
        if (key == Registries.SOUND_EVENT) return SOUND_EVENT;
        if (key == Registries.f_279569_) return CREATIVE_MODE_TAB;
        if (key == Registries.f_256747_) return BLOCK;
        return null;
    }
}
