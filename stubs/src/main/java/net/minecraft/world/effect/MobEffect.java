// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (1.20.1): an effect kind; its id comes from the
// mob effect registry map. Regeneration heals, instant health heals, hunger/others do nothing in the stand-in.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    /**
     * Category and color are dropped.
     */
    protected MobEffect(MobEffectCategory category, int color) {
    }

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) {
                entity.m_5634_(1.0F);
            }
        } else if (this == MobEffects.f_19601_) {
            entity.m_5634_((float) Math.max(4 << amplifier, 0));
        }
    }

    /** applyInstantenousEffect */
    public void m_19461_(Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        // Ignores both sources and health; Minecraft scales instant healing by health (the splash
        // distance factor), while this always heals 4 << amplifier.
        m_6742_(entity, amplifier);
    }

    /** isDurationEffectTick */
    public boolean m_6584_(int duration, int amplifier) {
        if (this == MobEffects.f_19605_) {
            int k = 50 >> amplifier;
            return k <= 0 || duration % k == 0;
        }
        return false;
    }

    /** isInstantenous */
    public boolean m_8093_() {
        return this == MobEffects.f_19601_;
    }

    public String m_19481_() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(this);
        return id == null ? "effect.unknown" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_19482_() {
        return Component.m_237115_(m_19481_());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(this);
        return "MobEffect[" + (id == null ? "?" : id) + "]";
    }
}
