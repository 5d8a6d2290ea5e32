// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister: collects a mod's entries, registers them on demand.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final List<RegistryObject<T>> entries = new ArrayList<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        return new DeferredRegister<>(reg.key, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        // Forge throws on a duplicate name; this stub adds a second entry with that id.
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name), registryKey, sup);
        entries.add((RegistryObject<T>) ro);
        return ro;
    }

    /** Creates and registers every entry at once (in order); the bus itself is not needed. */
    public void register(IEventBus bus) {
        entries.forEach(RegistryObject::get);
    }

    public Collection<RegistryObject<T>> getEntries() {
        // Forge returns a read-only view; this stub returns the live list.
        return entries;
    }
}
