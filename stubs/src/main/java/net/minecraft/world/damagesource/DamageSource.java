// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (1.20.1): kind, direct and causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> typeKey;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> typeKey, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.typeKey = typeKey;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> typeKey, Entity directEntity, Entity causingEntity) {
        this(typeKey, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> typeKey, Entity entity) {
        this(typeKey, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> typeKey) {
        this(typeKey, null, null);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return typeKey == key;
    }

    /** is(TagKey): the stand-in has no damage type tags. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return false;
    }

    public DamageType m_269415_() {
        return DamageTypes.type(typeKey);
    }

    /** Stand-in: the key of the damage kind. */
    public ResourceKey<DamageType> typeKey() {
        return typeKey;
    }

    public String m_19385_() {
        return m_269415_().f_268677_();
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    public Vec3 m_7270_() {
        return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.m_20182_() : null;
    }

    public boolean m_7986_() {
        return causingEntity != null && directEntity == causingEntity;
    }

    public Component m_6157_(LivingEntity killed) {
        String base = "death.attack." + m_19385_();
        if (causingEntity != null) {
            return Component.m_237115_(base + ".player", killed.m_5446_(), causingEntity.m_5446_());
        }
        return Component.m_237115_(base, killed.m_5446_());
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
