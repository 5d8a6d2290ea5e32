/*
 * Handles three mod-bus setup events for the neural mobs: attribute maps for the ten entity types,
 * spawn rules for every type in JNCEntities, and creative tab contents. Each spawn rule combines a
 * one-per-type limit, checked through NeuralMobHelper on the server, with a level-based spawn
 * procedure chosen from NeuralMobInfo. Attribute registration has to cover every type in
 * JNCEntities, since a living entity type needs an attribute map before it can spawn.
 */
package net.velvaro.event;

import net.mcreator.jujutsucraft.procedures.SpawnLevel3Procedure;
import net.mcreator.jujutsucraft.procedures.SpawnLevel4Procedure;
import net.mcreator.jujutsucraft.procedures.SpawnLevel5Procedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.velvaro.entity.mob.NeuralAgitoEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.entity.mob.NeuralTodoAoiEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.init.JNCCreativeTabs;
import net.velvaro.init.JNCEntities;
import net.velvaro.init.JNCItems;
import net.velvaro.util.NeuralMobHelper;
import net.velvaro.util.NeuralMobInfo;

/**
 * Subscribed to the mod bus, where registration-time events such as these are posted.
 */
@Mod.EventBusSubscriber(modid = "jneuralc", bus = Mod.EventBusSubscriber.Bus.MOD)
public class JNCCommonEvents {

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Each line pairs a registered type with the attribute builder of its class, built into a
		// fixed map; a type added to JNCEntities needs a matching line here too.
		event.put(JNCEntities.NEURAL_TOJI.get(), NeuralTojiEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_MAHORAGA.get(), NeuralMahoragaEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_AGITO.get(), NeuralAgitoEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_SUKUNA.get(), NeuralSukunaEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_SUKUNA_FUSHIGURO.get(), NeuralSukunaFushiguroEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_GOJO.get(), NeuralGojoSatoruEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_YUJI.get(), NeuralItadoriYujiShinjukuEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_TODO.get(), NeuralTodoAoiEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_YUTA.get(), NeuralOkkotsuYutaCullingGameEntity.createAttributes().m_22265_());
		event.put(JNCEntities.NEURAL_RIKA.get(), NeuralRika2Entity.createAttributes().m_22265_());
	}

	@SubscribeEvent
	public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
		for (RegistryObject<EntityType<?>> entityObj : JNCEntities.ENTITIES.getEntries()) {
			EntityType<?> entityType = entityObj.get();

			ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
			// A type with no registry key is passed as an empty string, and whenever info is null
			// the level falls back to 4.
			NeuralMobInfo info = NeuralMobInfo.fromKey(key != null ? key.toString() : "");
			int spawnLevel = info != null ? info.getSpawnLevel() : 4;

			// REPLACE drops any placement predicate already registered for the type, so this
			// lambda alone decides natural ground spawns, with leaves ignored in the heightmap.
			event.register(entityType, SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
					(type, world, reason, pos, random) -> {
						// Only one neural mob of each type may exist at a time
						if (world instanceof ServerLevel serverLevel
								&& NeuralMobHelper.hasActiveNeuralMobOfType(serverLevel.m_7654_(), type))
							return false;
						// For example, level 5 runs SpawnLevel5Procedure and level 3 runs
						// SpawnLevel3Procedure, while any other value, including the default 4,
						// runs SpawnLevel4Procedure.
						return spawnLevel == 5 ? SpawnLevel5Procedure.execute(world)
								: spawnLevel == 3 ? SpawnLevel3Procedure.execute(world) : SpawnLevel4Procedure.execute(world);
					}, SpawnPlacementRegisterEvent.Operation.REPLACE);
		}
	}

	@SubscribeEvent
	public static void addCreative(BuildCreativeModeTabContentsEvent tabData) {
		// Fills both one built-in tab and this mod's own tab with every item registered in
		// JNCItems.
		if (tabData.getTabKey() == CreativeModeTabs.f_256731_
				|| tabData.getTabKey() == JNCCreativeTabs.JNC_TAB.getKey()) {
			JNCItems.ITEMS.getEntries().forEach(item -> tabData.m_246326_(item.get()));
		}
	}
}
