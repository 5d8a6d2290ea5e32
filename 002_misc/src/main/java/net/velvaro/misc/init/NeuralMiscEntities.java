/*
 * Registers one monster entity type, neural_gojuna, in a deferred entity register under the
 * neural_misc namespace; ENTITIES only takes effect once it is registered on the mod event bus,
 * and the spawn egg in the item register refers to the returned NEURAL_GOJUNA holder.
 */
package net.velvaro.misc.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

public class NeuralMiscEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "neural_misc");

    /**
     * The supplier runs when the registry fills, not at class load; the builder gets
     * NeuralGojunaEntity::new with MONSTER, then 0.6f and 1.8f, then 8, and finally the id string
     * neural_misc:neural_gojuna.
     */
    public static final RegistryObject<EntityType<NeuralGojunaEntity>> NEURAL_GOJUNA = ENTITIES.register("neural_gojuna",
            () -> EntityType.Builder.<NeuralGojunaEntity>m_20704_(NeuralGojunaEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("neural_misc", "neural_gojuna").toString()));
}
