package net.velvaro.ai.domain;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Confirms a forced domain cast: true when the brain must cast (or counter-cast)
 * its domain right now, regardless of the technique network's choice.
 * <ul>
 * <li>Vetoes: no live target, target beyond the domain radius, own brain damage,
 * own domain already open or unstable.</li>
 * <li>True when the caller raised "flag_domain", or when the target has a domain
 * open, selected or being cast (counter-cast).</li>
 * </ul>
 * The "flag_domain" request is consumed when the cast is confirmed.
 */
public class LogicConfilmDomainProcedure {
    /**
     * Never cancels on its own. False only means no forced cast this tick.
     */
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living))
            return false;

        LivingEntity target = targetOf(living);
        if (!canCastOn(world, living, target))
            return false;

        // Caller-requested cast, or counter-cast against the target's domain
        boolean confirm = entity.getPersistentData().m_128471_("flag_domain")
                || target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                || CombatStateObserver.isTargetSelectingDomain(target)
                || CombatStateObserver.isTargetCastingDomain(target)
                || CombatStateObserver.isTargetDomainActive(target);

        // The flag is cleared only on confirmation. A veto returns earlier and leaves the request
        // set for a later tick.
        if (confirm)
            entity.getPersistentData().m_128379_("flag_domain", false);
        return confirm;
    }

    /**
     * Shared by both gates. The brain memory comes first, then the vanilla Mob target. A non-Mob
     * with no brain target yields null, which canCastOn vetoes.
     */
    static LivingEntity targetOf(LivingEntity living) {
        LivingEntity target = BrainUtils.getTargetOfEntity(living);
        return target == null && living instanceof Mob mob ? mob.m_5448_() : target;
    }

    /** The vetoes of both gates: a live target within the domain radius; no brain damage, open domain or instability. */
    static boolean canCastOn(LevelAccessor world, LivingEntity living, LivingEntity target) {
        // The null check must stay first, because targetOf may return null.
        return target != null && target.m_6084_()
                && distanceTo(living, target) <= JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius
                && !living.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())
                && !living.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                && !living.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get());
    }

    /** Gap between hitboxes, falling back like the brains do. */
    private static double distanceTo(LivingEntity living, LivingEntity target) {
        double distance = HitboxDistanceHelper.execute(living, target);
        // A result of 999 or more counts as no usable distance. The next measure is then tried,
        // and the plain centre-to-centre distance is the last resort.
        if (distance >= 999)
            distance = GetDistanceProcedure.execute(living);
        return distance >= 999 ? living.m_20270_(target) : distance;
    }
}
