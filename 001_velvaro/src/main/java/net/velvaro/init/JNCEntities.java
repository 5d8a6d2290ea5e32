/*
 * Declares the ten neural mob entity types in a deferred register under the jneuralc namespace.
 * Each entry supplies a builder that creates the mob class in the monster category, sets its size
 * and tracking range, and builds it with the same id string it is registered under. The suppliers
 * run only once the register is attached to the mod event bus and registration fires, so get() on
 * these fields fails before that. JNCCommonEvents reads these entries for attributes and spawn
 * rules, and JNCItems points its eggs at them.
 */
package net.velvaro.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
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

public class JNCEntities {
	/**
	 * The registry keys this register produces, such as jneuralc:neural_toji, are the strings that
	 * NeuralMobInfo.fromKey receives in JNCCommonEvents.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister
			.create(ForgeRegistries.ENTITY_TYPES, "jneuralc");

	/**
	 * A width of 0.6 and height of 1.8 is the humanoid size shared by most entries, and 8 is the
	 * client tracking range in chunks.
	 */
	public static final RegistryObject<EntityType<NeuralTojiEntity>> NEURAL_TOJI = ENTITIES.register("neural_toji",
			() -> EntityType.Builder.<NeuralTojiEntity>m_20704_(NeuralTojiEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f)
					.m_20702_(8)
					.m_20712_(new ResourceLocation("jneuralc", "neural_toji").toString()));

	/**
	 * Mahoraga gets a larger box, 1.2 wide and 2.8 tall, the same as the Rika type below.
	 */
	public static final RegistryObject<EntityType<NeuralMahoragaEntity>> NEURAL_MAHORAGA = ENTITIES
			.register("neural_mahoraga",
					() -> EntityType.Builder.<NeuralMahoragaEntity>m_20704_(NeuralMahoragaEntity::new, MobCategory.MONSTER)
							.m_20699_(1.2f, 2.8f).m_20702_(8)
							.m_20712_(new ResourceLocation("jneuralc", "neural_mahoraga").toString()));

	/**
	 * Agito sits between the two sizes at 1.1 by 2.4.
	 */
	public static final RegistryObject<EntityType<NeuralAgitoEntity>> NEURAL_AGITO = ENTITIES.register("neural_agito",
			() -> EntityType.Builder.<NeuralAgitoEntity>m_20704_(NeuralAgitoEntity::new, MobCategory.MONSTER).m_20699_(1.1f, 2.4f)
					.m_20702_(8)
					.m_20712_(new ResourceLocation("jneuralc", "neural_agito").toString()));

	public static final RegistryObject<EntityType<NeuralSukunaEntity>> NEURAL_SUKUNA = ENTITIES.register(
			"neural_sukuna",
			() -> EntityType.Builder.<NeuralSukunaEntity>m_20704_(NeuralSukunaEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f)
					.m_20702_(8)
					.m_20712_(new ResourceLocation("jneuralc", "neural_sukuna").toString()));

	public static final RegistryObject<EntityType<NeuralSukunaFushiguroEntity>> NEURAL_SUKUNA_FUSHIGURO = ENTITIES
			.register("neural_sukuna_fushiguro",
					() -> EntityType.Builder.<NeuralSukunaFushiguroEntity>m_20704_(NeuralSukunaFushiguroEntity::new, MobCategory.MONSTER)
							.m_20699_(0.6f, 1.8f).m_20702_(8)
							.m_20712_(new ResourceLocation("jneuralc", "neural_sukuna_fushiguro").toString()));

	public static final RegistryObject<EntityType<NeuralGojoSatoruEntity>> NEURAL_GOJO = ENTITIES.register(
			"neural_gojo",
			() -> EntityType.Builder.<NeuralGojoSatoruEntity>m_20704_(NeuralGojoSatoruEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f)
					.m_20702_(8)
					.m_20712_(new ResourceLocation("jneuralc", "neural_gojo").toString()));

	/**
	 * The field name, registry path and class name differ here; the registry path neural_yuji is
	 * what spawn keys and egg lookups see.
	 */
	public static final RegistryObject<EntityType<NeuralItadoriYujiShinjukuEntity>> NEURAL_YUJI = ENTITIES.register(
			"neural_yuji",
			() -> EntityType.Builder.<NeuralItadoriYujiShinjukuEntity>m_20704_(NeuralItadoriYujiShinjukuEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f)
					.m_20702_(8)
					.m_20712_(new ResourceLocation("jneuralc", "neural_yuji").toString()));

	public static final RegistryObject<EntityType<NeuralTodoAoiEntity>> NEURAL_TODO = ENTITIES.register("neural_todo",
			() -> EntityType.Builder.<NeuralTodoAoiEntity>m_20704_(NeuralTodoAoiEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f)
					.m_20702_(8)
					.m_20712_(new ResourceLocation("jneuralc", "neural_todo").toString()));

	public static final RegistryObject<EntityType<NeuralOkkotsuYutaCullingGameEntity>> NEURAL_YUTA = ENTITIES
			.register("neural_yuta",
					() -> EntityType.Builder.<NeuralOkkotsuYutaCullingGameEntity>m_20704_(NeuralOkkotsuYutaCullingGameEntity::new, MobCategory.MONSTER)
							.m_20699_(0.6f, 1.8f).m_20702_(8)
							.m_20712_(new ResourceLocation("jneuralc", "neural_yuta").toString()));

	/**
	 * This type is the one LocateRikaProcedure accepts through its NeuralRika2Entity check when
	 * matching a stored RIKA_UUID.
	 */
	public static final RegistryObject<EntityType<NeuralRika2Entity>> NEURAL_RIKA = ENTITIES.register("neural_rika",
			() -> EntityType.Builder.<NeuralRika2Entity>m_20704_(NeuralRika2Entity::new, MobCategory.MONSTER).m_20699_(1.2f, 2.8f)
					.m_20702_(8)
					.m_20712_(new ResourceLocation("jneuralc", "neural_rika").toString()));
}
