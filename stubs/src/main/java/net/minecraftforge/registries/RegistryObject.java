// Stand-in for Forge's net.minecraftforge.registries.RegistryObject: a lazily created, registered registry entry.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;
    private final Supplier<? extends T> factory;
    private volatile T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry,
            Supplier<? extends T> factory) {
        this.name = name;
        this.registryKey = registryKey;
        this.registry = registry;
        this.factory = factory;
    }

    /**
     * The value: created once from its supplier on first call (even before DeferredRegister.register(bus)) and put
     * into its registry map under its id at that moment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        T v = value;
        if (v == null) {
            synchronized (this) {
                v = value;
                if (v == null) {
                    v = Objects.requireNonNull(factory.get(), () -> "Registry object " + name + " supplied null");
                    value = v;
                    if (registry != null && !registry.containsKey(name)) {
                        ((Registry<Object>) registry).register(name, v);
                    }
                }
            }
        }
        return v;
    }

    public ResourceLocation getId() {
        return name;
    }

    /** The interned ResourceKey of this entry ({@code ResourceKey.m_135785_(registryKey, id)}). */
    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey<? extends Registry<T>>) registryKey, name);
    }

    public boolean isPresent() {
        return true;
    }

    public Optional<T> getHolder() {
        return Optional.of(get());
    }

    public Optional<T> map(java.util.function.Function<? super T, ? extends T> mapper) {
        return Optional.ofNullable(mapper.apply(get()));
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
