package net.velvaro.ai.domain;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Domain gate for a technique-network domain pick: true = cancel the cast.
 * <ul>
 * <li>Too early in the fight (cnt_target below 200 ticks).</li>
 * <li>No live target, or the target is beyond the domain radius.</li>
 * <li>Own brain damage, own domain already open or unstable.</li>
 * <li>An ally (same non-zero friend_num) inside the radius already has a domain open.</li>
 * <li>Health roll: healthy mobs rarely open, skipped when the target has a domain
 * or Infinity up.</li>
 * </ul>
 */
public class AIDomainLogicProcedure {
    private static final double MIN_TARGET_TICKS = 200.0;
    private static final double HEALTH_FACTOR = 0.75;

    /**
     * Returns true to cancel the cast. An entity that is not a LivingEntity always cancels.
     */
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living))
            return true;

        // 200 ticks is 10 seconds at the normal 20 ticks per second. Below that, the pick is
        // cancelled before any other check runs.
        if (entity.getPersistentData().m_128459_("cnt_target") < MIN_TARGET_TICKS)
            return true;

        LivingEntity target = LogicConfilmDomainProcedure.targetOf(living);
        if (!LogicConfilmDomainProcedure.canCastOn(world, living, target))
            return true;

        // One domain per team: an ally with an open domain nearby cancels ours
        double friendNum = entity.getPersistentData().m_128459_("friend_num");
        if (friendNum != 0) {
            double radius = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
            // The box is twice the radius on each side, so it reaches one radius each way from x,
            // y, z. The caster itself is excluded. A friend_num of 0 skips the check, since 0
            // marks no team.
            boolean allyDomain = !world.m_6443_(LivingEntity.class, AABB.m_165882_(new Vec3(x, y, z), radius * 2, radius * 2, radius * 2),
                    e -> e != entity && e.getPersistentData().m_128459_("friend_num") == friendNum
                            && e.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())).isEmpty();
            if (allyDomain)
                return true;
        }

        // Health roll: the lower the health, the likelier the domain opens
        if (!target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                && !target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) {
            // The max(1, ...) keeps a zero max health from dividing by zero. Example: at 40 of 100
            // health, missing is 0.6, so the domain opens with chance 0.6 × 0.75 = 0.45. At full
            // health the chance is 0.
            double missingHealth = 1.0 - living.m_21223_() / Math.max(1.0F, living.m_21233_());
            if (Math.random() > missingHealth * HEALTH_FACTOR)
                return true;
        }
        return false;
    }
}
