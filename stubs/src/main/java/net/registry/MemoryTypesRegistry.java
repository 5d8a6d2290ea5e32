// Replacement for the JJC library's net.registry.MemoryTypesRegistry: its brain memory types.
package net.registry;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MemoryTypesRegistry {
    /** Projectiles and skill entities coming at the brain's owner (filled by ProjectileSensor). */
    public static final RegistryObject<MemoryModuleType<List<Entity>>> JJC_INCOMING_ATTACKS =
            DeferredRegister.create(ForgeRegistries.MEMORY_MODULE_TYPES, "jjc_library")
                    .register("incoming_attacks", () -> new MemoryModuleType<>(Optional.empty()));

    private MemoryTypesRegistry() {
    }
}
