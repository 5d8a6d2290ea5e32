/*
 * Registers one spawn egg per neural mob type in a deferred item register under the jneuralc
 * namespace. Each egg gets the RegistryObject of its entity type rather than the type itself, so
 * the item can be built before the entity type is resolved. The register's entries feed both
 * creative tab fillers, and the spawn egg checks in NeuralMobSpawnEvents recognise these eggs by
 * their entity's namespace.
 */
package net.velvaro.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JNCItems {
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "jneuralc");

	/**
	 * The two hex ints are the egg's base and spot colours, and the item properties are left at
	 * their defaults.
	 */
	public static final RegistryObject<Item> NEURAL_TOJI_SPAWN_EGG = ITEMS.register("neural_toji_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_TOJI, 0x1A1A1A, 0x8B0000, new Item.Properties()));

	public static final RegistryObject<Item> NEURAL_MAHORAGA_SPAWN_EGG = ITEMS.register("neural_mahoraga_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_MAHORAGA, 0xE0E0E0, 0x1A472A, new Item.Properties()));

	public static final RegistryObject<Item> NEURAL_AGITO_SPAWN_EGG = ITEMS.register("neural_agito_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_AGITO, 0xE6C280, 0x4B0082, new Item.Properties()));

	public static final RegistryObject<Item> NEURAL_SUKUNA_SPAWN_EGG = ITEMS.register("neural_sukuna_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_SUKUNA, 0x7B1113, 0x1A1A1A, new Item.Properties()));

	public static final RegistryObject<Item> NEURAL_SUKUNA_FUSHIGURO_SPAWN_EGG = ITEMS.register(
			"neural_sukuna_fushiguro_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_SUKUNA_FUSHIGURO, 0x22313F, 0x7B1113, new Item.Properties()));

	public static final RegistryObject<Item> NEURAL_GOJO_SPAWN_EGG = ITEMS.register("neural_gojo_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_GOJO, 0xFFFFFF, 0x1E88E5, new Item.Properties()));

	public static final RegistryObject<Item> NEURAL_YUJI_SPAWN_EGG = ITEMS.register("neural_yuji_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_YUJI, 0x1A1A1A, 0xC41E3A, new Item.Properties()));

	public static final RegistryObject<Item> NEURAL_TODO_SPAWN_EGG = ITEMS.register("neural_todo_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_TODO, 0x8E24AA, 0xFFD54F, new Item.Properties()));

	public static final RegistryObject<Item> NEURAL_YUTA_SPAWN_EGG = ITEMS.register("neural_yuta_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_YUTA, 0xE0E0E0, 0x1E88E5, new Item.Properties()));

	/**
	 * An egg added here shows up in the tabs automatically, but its entity type also needs an
	 * attribute entry in JNCCommonEvents.
	 */
	public static final RegistryObject<Item> NEURAL_RIKA_SPAWN_EGG = ITEMS.register("neural_rika_spawn_egg",
			() -> new ForgeSpawnEggItem(JNCEntities.NEURAL_RIKA, 0x880E4F, 0x1A1A1A, new Item.Properties()));
}
