// Replacement for the JJC library's net.registry.MobEffectsRegistry: its mob effects.
package net.registry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MobEffectsRegistry {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MemoryTypesRegistry.MOD_ID);

    public static final RegistryObject<MobEffect> CURSED_REVERSAL_TECHNIQUE =
            MOB_EFFECTS.register("cursed_reversal_technique", CursedReversalTechniqueEffect::new);

    private MobEffectsRegistry() {
    }

    public static class CursedReversalTechniqueEffect extends MobEffect {
        public CursedReversalTechniqueEffect() {
            super(MobEffectCategory.BENEFICIAL, 0xFFFFFF);
        }
    }
}
