// Stand-in for Minecraft's net.minecraft.core.Registry (1.20.1): a simple insertion-ordered id <-> value map.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements HolderLookup<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private Runnable bootstrap;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** Stand-in: bootstrap runs once at the first read (loads the class that registers the vanilla values). */
    public Registry(ResourceKey<? extends Registry<T>> key, Runnable bootstrap) {
        this.bootstrap = bootstrap;
    }

    private void boot() {
        Runnable b;
        synchronized (this) {
            b = bootstrap;
            bootstrap = null;
        }
        if (b != null) {
            b.run();
        }
    }

    /** getKey: the id of a value, null if absent. */
    public ResourceLocation m_7981_(T value) {
        boot();
        synchronized (this) {
            return byValue.get(value);
        }
    }

    /** get: the value of an id, null if absent. */
    public T m_7745_(ResourceLocation id) {
        boot();
        synchronized (this) {
            return byId.get(id);
        }
    }

    public synchronized void register(ResourceLocation id, T value) {
        T old = byId.put(id, value);
        if (old != null) {
            byValue.remove(old);
        }
        byValue.put(value, id);
    }

    public Set<ResourceLocation> keySet() {
        boot();
        synchronized (this) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
        }
    }

    public boolean containsKey(ResourceLocation id) {
        boot();
        synchronized (this) {
            return byId.containsKey(id);
        }
    }

    public Collection<T> values() {
        boot();
        synchronized (this) {
            return List.copyOf(byId.values());
        }
    }

    /** HolderGetter.get: the value under the key's location. */
    @Override
    public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> valueKey) {
        T value = m_7745_(valueKey.m_135782_());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(value));
    }
}
