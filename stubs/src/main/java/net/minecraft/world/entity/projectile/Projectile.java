// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile (1.20.1): an entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's class, this one stores no owner.
 */
public abstract class Projectile extends Entity implements TraceableEntity {
    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }
}
