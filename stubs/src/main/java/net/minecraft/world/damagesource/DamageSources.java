// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (1.20.1): factory of common sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269264_() {
        return new DamageSource(DamageTypes.GENERIC);
    }

    public DamageSource generic() {
        return m_269264_();
    }

    public DamageSource genericKill() {
        return new DamageSource(DamageTypes.GENERIC_KILL);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return m_269333_(mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource playerAttack(Player player) {
        return m_269075_(player);
    }

    public DamageSource fall() {
        return new DamageSource(DamageTypes.f_268671_);
    }

    public DamageSource drown() {
        return new DamageSource(DamageTypes.f_268722_);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource(DamageTypes.f_268724_);
    }

    public DamageSource magic() {
        return new DamageSource(DamageTypes.MAGIC);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return new DamageSource(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(DamageTypes.EXPLOSION, direct, causing);
    }

    /** Stand-in: a source of any damage kind. */
    public DamageSource source(net.minecraft.resources.ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(key, direct, causing);
    }
}
