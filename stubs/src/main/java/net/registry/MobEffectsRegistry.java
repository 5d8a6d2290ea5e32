// Replacement for the JJC library's net.registry.MobEffectsRegistry: its mob effects.
package net.registry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MobEffectsRegistry {
    public static final RegistryObject<MobEffect> CURSED_REVERSAL_TECHNIQUE =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jjc_library")
                    .register("cursed_reversal_technique", CursedReversalTechniqueEffect::new);

    private MobEffectsRegistry() {
    }

    private static class CursedReversalTechniqueEffect extends MobEffect {
        CursedReversalTechniqueEffect() {
            super(MobEffectCategory.BENEFICIAL, 0xFFFFFF);
        }
    }
}
