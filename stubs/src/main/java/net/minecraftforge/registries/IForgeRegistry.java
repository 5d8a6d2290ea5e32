// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: lookups over one BuiltInRegistries map.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    final ResourceKey<Registry<V>> key;

    IForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    /** The map, looked up at each call (BuiltInRegistries may initialise after ForgeRegistries). */
    @SuppressWarnings("unchecked")
    private Registry<V> registry() {
        return (Registry<V>) BuiltInRegistries.byKey(key);
    }

    /** Null if absent. */
    public V getValue(ResourceLocation id) {
        return registry().m_7745_(id);
    }

    /** Null if absent. */
    public ResourceLocation getKey(V value) {
        return registry().m_7981_(value);
    }
}
