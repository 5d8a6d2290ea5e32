// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.init.JujutsucraftModEntities: the host's entity types under jujutsucraft:<id> (those read by field or by id).
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade37Entity;
import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.EntityBlackFlashEntity;
import net.mcreator.jujutsucraft.entity.FushiguroMegumiShibuyaEntity;
import net.mcreator.jujutsucraft.entity.FushiguroTojiEntity;
import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShibuyaEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.entity.TodoAoiEntity;

public class JujutsucraftModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jujutsucraft");

    public static final RegistryObject<EntityType<CursedSpiritGrade37Entity>> CURSED_SPIRIT_GRADE_37 = register("cursed_spirit_grade_37",
            EntityType.Builder.<CursedSpiritGrade37Entity>m_20704_(CursedSpiritGrade37Entity::new, MobCategory.MONSTER).m_20699_(1.0f, 1.5f));
    public static final RegistryObject<EntityType<EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity>> EIGHT_HANDLED_SWORD_DIVERGENT_SILA_DIVINE_GENERAL_MAHORAGA = register("eight_handled_sword_divergent_sila_divine_general_mahoraga",
            EntityType.Builder.<EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity>m_20704_(EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity::new, MobCategory.MONSTER).m_20699_(1.2f, 2.8f));
    public static final RegistryObject<EntityType<FushiguroTojiEntity>> FUSHIGURO_TOJI = register("fushiguro_toji",
            EntityType.Builder.<FushiguroTojiEntity>m_20704_(FushiguroTojiEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));
    public static final RegistryObject<EntityType<GojoSatoruEntity>> GOJO_SATORU = register("gojo_satoru",
            EntityType.Builder.<GojoSatoruEntity>m_20704_(GojoSatoruEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));
    public static final RegistryObject<EntityType<ItadoriYujiShibuyaEntity>> ITADORI_YUJI_SHIBUYA = register("itadori_yuji_shibuya",
            EntityType.Builder.<ItadoriYujiShibuyaEntity>m_20704_(ItadoriYujiShibuyaEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));
    public static final RegistryObject<EntityType<ItadoriYujiShinjukuEntity>> ITADORI_YUJI_SHINJUKU = register("itadori_yuji_shinjuku",
            EntityType.Builder.<ItadoriYujiShinjukuEntity>m_20704_(ItadoriYujiShinjukuEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));
    public static final RegistryObject<EntityType<MergedBeastAgitoEntity>> MERGED_BEAST_AGITO = register("merged_beast_agito",
            EntityType.Builder.<MergedBeastAgitoEntity>m_20704_(MergedBeastAgitoEntity::new, MobCategory.MONSTER).m_20699_(1.1f, 2.4f));
    public static final RegistryObject<EntityType<OkkotsuYutaCullingGameEntity>> OKKOTSU_YUTA_CULLING_GAME = register("okkotsu_yuta_culling_game",
            EntityType.Builder.<OkkotsuYutaCullingGameEntity>m_20704_(OkkotsuYutaCullingGameEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));
    public static final RegistryObject<EntityType<Rika2Entity>> RIKA_2 = register("rika_2",
            EntityType.Builder.<Rika2Entity>m_20704_(Rika2Entity::new, MobCategory.MONSTER).m_20699_(1.2f, 2.8f));
    public static final RegistryObject<EntityType<RikaEntity>> RIKA = register("rika",
            EntityType.Builder.<RikaEntity>m_20704_(RikaEntity::new, MobCategory.MONSTER).m_20699_(1.0f, 2.2f));
    public static final RegistryObject<EntityType<SukunaEntity>> SUKUNA = register("sukuna",
            EntityType.Builder.<SukunaEntity>m_20704_(SukunaEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));
    public static final RegistryObject<EntityType<SukunaFushiguroEntity>> SUKUNA_FUSHIGURO = register("sukuna_fushiguro",
            EntityType.Builder.<SukunaFushiguroEntity>m_20704_(SukunaFushiguroEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));
    public static final RegistryObject<EntityType<TodoAoiEntity>> TODO_AOI = register("todo_aoi",
            EntityType.Builder.<TodoAoiEntity>m_20704_(TodoAoiEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));
    public static final RegistryObject<EntityType<EntityBlackFlashEntity>> ENTITY_BLACK_FLASH = register("entity_black_flash",
            EntityType.Builder.<EntityBlackFlashEntity>m_20704_(EntityBlackFlashEntity::new, MobCategory.MONSTER).m_20699_(0.5f, 0.5f));
    public static final RegistryObject<EntityType<FushiguroMegumiShibuyaEntity>> FUSHIGURO_MEGUMI_SHIBUYA = register("fushiguro_megumi_shibuya",
            EntityType.Builder.<FushiguroMegumiShibuyaEntity>m_20704_(FushiguroMegumiShibuyaEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f));

    private static <T extends Entity> RegistryObject<EntityType<T>> register(String name, EntityType.Builder<T> builder) {
        return REGISTRY.register(name, () -> builder.m_20712_("jujutsucraft:" + name));
    }
}
