// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (1.20.1): factory of common sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269264_() {
        return new DamageSource(DamageTypes.GENERIC);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }
}
