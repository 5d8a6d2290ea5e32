// Stand-in for Forge's net.minecraftforge.registries.RegistryObject: a lazily created, registered registry entry.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Supplier<? extends T> factory;
    private T value;

    RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<?>> registryKey, Supplier<? extends T> factory) {
        this.id = id;
        this.registryKey = registryKey;
        this.factory = factory;
    }

    /**
     * The value: created once from its supplier on first call (even before DeferredRegister.register(bus)) and put
     * into its registry map under its id at that moment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized T get() {
        // Forge's get throws instead while the entry is unregistered.
        if (value == null) {
            value = factory.get();
            Registry<Object> registry = (Registry<Object>) BuiltInRegistries.byKey(registryKey);
            if (!registry.containsKey(id)) {
                registry.register(id, value);
            }
        }
        return value;
    }

    /** The interned ResourceKey of this entry. */
    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey<? extends Registry<T>>) registryKey, id);
    }
}
