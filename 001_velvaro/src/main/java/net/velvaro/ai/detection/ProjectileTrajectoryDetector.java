/*
 * Decides whether a nearby candidate entity is an enemy projectile aimed at the given entity. Both
 * entities must be alive and distinct. The candidate must be a Projectile, carry the forge
 * "ranged_ammo" entity-type tag, or be lethal by LethalSkillDetector. Candidates owned by the
 * entity, or by someone it is allied with, are rejected. The survivors go to
 * DetectEnemyProjectileProcedure, with lethal entities accepted even when that procedure says no.
 */
package net.velvaro.ai.detection;

import net.mcreator.jujutsucraft.procedures.DetectEnemyProjectileProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.projectile.Projectile;

public class ProjectileTrajectoryDetector {
    public static boolean execute(Entity entity, Entity entityiterator) {
        if (entity == null || entityiterator == null) return false;
        if (!entity.m_6084_() || entity.m_213877_()) return false;
        if (!entityiterator.m_6084_() || entityiterator.m_213877_()) return false;
        if (entity == entityiterator) return false;

        boolean isProjectileType = entityiterator instanceof Projectile
                || entityiterator.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "ranged_ammo")))
                || LethalSkillDetector.isLethalEntity(entityiterator);
        if (!isProjectileType) return false;

        Entity owner = null;
        // The owner comes from TraceableEntity first and from Projectile second. Otherwise it
        // stays null, which skips both owner checks below.
        if (entityiterator instanceof TraceableEntity traceable) owner = traceable.m_19749_();
        else if (entityiterator instanceof Projectile projEntity) owner = projEntity.m_19749_();

        if (owner == entity) return false;

        if (owner instanceof LivingEntity livingOwner && entity instanceof LivingEntity livingEntity) {
            if (livingEntity.m_7307_(livingOwner)) return false;
        }

        // The lethal check is repeated here so that a lethal entity passes even when the procedure
        // rejects it.
        return DetectEnemyProjectileProcedure.execute(entity, entityiterator) || LethalSkillDetector.isLethalEntity(entityiterator);
    }
}
