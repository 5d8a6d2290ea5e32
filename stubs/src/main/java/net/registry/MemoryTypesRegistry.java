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
    public static final String MOD_ID = "jjc_library";

    public static final DeferredRegister<MemoryModuleType<?>> MEMORY_TYPES =
            DeferredRegister.create(ForgeRegistries.MEMORY_MODULE_TYPES, MOD_ID);

    /** Projectiles and skill entities coming at the brain's owner (filled by ProjectileSensor). */
    public static final RegistryObject<MemoryModuleType<List<Entity>>> JJC_INCOMING_ATTACKS =
            MEMORY_TYPES.register("incoming_attacks", () -> new MemoryModuleType<>(Optional.empty()));

    private MemoryTypesRegistry() {
    }
}
