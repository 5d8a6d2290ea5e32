// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: an IForgeRegistry view over a BuiltInRegistries map.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Supplier<Registry<V>> registry;

    /** The registry map is fetched lazily (BuiltInRegistries may initialise after ForgeRegistries). */
    public ForgeRegistry(ResourceKey<Registry<V>> key, Supplier<Registry<V>> registry) {
        this.key = key;
        this.registry = registry;
    }

    /** Stand-in: the underlying registry map. */
    public Registry<V> registry() {
        return registry.get();
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(String name, V value) {
        register(new ResourceLocation(name), value);
    }

    @Override
    public void register(ResourceLocation id, V value) {
        registry().register(id, value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return registry().containsKey(id);
    }

    @Override
    public boolean containsValue(V value) {
        return registry().m_7981_(value) != null;
    }

    @Override
    public boolean isEmpty() {
        return registry().keySet().isEmpty();
    }

    @Override
    public V getValue(ResourceLocation id) {
        return registry().m_7745_(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry().m_7981_(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return registry().keySet();
    }

    @Override
    public Collection<V> getValues() {
        return List.copyOf(registry().values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.m_135782_() + "]";
    }
}
