// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (1.20.1): kind, direct and causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> typeKey;
    private final Entity entity;

    public DamageSource(ResourceKey<DamageType> typeKey, Entity entity) {
        this.typeKey = typeKey;
        this.entity = entity;
    }

    public DamageSource(ResourceKey<DamageType> typeKey) {
        this(typeKey, null);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return typeKey == key;
    }

    public DamageType m_269415_() {
        return DamageTypes.type(typeKey);
    }

    public Entity m_7639_() {
        return entity;
    }

    /**
     * Same as m_7639_; Minecraft tracks the direct entity, such as a projectile, separately.
     */
    public Entity m_7640_() {
        return entity;
    }
}
