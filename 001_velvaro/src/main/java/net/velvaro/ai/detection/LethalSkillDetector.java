/*
 * Classifies threats as lethal by reading persistent-data fields ("skill", "cnt1", "cnt5", "cnt6",
 * "select", "Damage" and several boolean flags), together with domain state from
 * CombatStateObserver and CombatStateEvaluator. Separate entry points cover a living target's
 * current action, any entity such as a projectile, a bare skill id, and a display label. In
 * isTargetCastingLethalSkill the order of checks matters: domain cases return true first, and a
 * band of skill ids is then excluded before the flag, id-list and damage checks are reached.
 */
package net.velvaro.ai.detection;

import net.mcreator.jujutsucraft.entity.ProjectileSlashEntity;
import net.mcreator.jujutsucraft.entity.PurpleEntity;
import net.mcreator.jujutsucraft.entity.TrueSphereEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.ai.state.CombatStateObserver;

public class LethalSkillDetector {
    public static final double EXTREME_DAMAGE_THRESHOLD = 50.0;

    /**
     * Returns false at once for a null target or one that is not alive or has been removed.
     */
    public static boolean isTargetCastingLethalSkill(LivingEntity target) {
        if (target == null || !target.m_6084_() || target.m_213877_()) return false;

        if (CombatStateObserver.isTargetCastingDomain(target)) return true;

        // A target that is selecting a domain counts only once PRESS_Z is set or cnt1 has started
        // counting.
        if (CombatStateObserver.isTargetSelectingDomain(target) && (target.getPersistentData().m_128471_("PRESS_Z") || target.getPersistentData().m_128459_("cnt1") > 0.0)) {
            return true;
        }

        double activeSkill = target.getPersistentData().m_128459_("skill");
        double absSkill = Math.abs(activeSkill);
        // Matches any id whose absolute value leaves 20 modulo 100: 320, 1220, and -420 (absolute
        // value 420) all match.
        if (absSkill % 100 == 20 && absSkill > 0) {
            return true;
        }

        double selectDomain = target.getPersistentData().m_128459_("select");
        double cnt1 = target.getPersistentData().m_128459_("cnt1");
        // A positive "select" counts while cnt1 lies in the range (0, 34].
        if (selectDomain > 0 && cnt1 > 0 && cnt1 <= 34) {
            return true;
        }

        // Ids 4199 to 4210 return false before the flag, list and damage checks, so such a target
        // with "explode" set is not flagged. Domain cases above this line still return true for
        // it.
        if (absSkill >= 4199.0 && absSkill <= 4210.0) return false;

        boolean pressZ = target.getPersistentData().m_128471_("PRESS_Z");
        double cnt5 = target.getPersistentData().m_128459_("cnt5");
        double cnt6 = target.getPersistentData().m_128459_("cnt6");
        double damage = target.getPersistentData().m_128459_("Damage");
        boolean extinctionBlock = target.getPersistentData().m_128471_("ExtinctionBlock");
        boolean explode = target.getPersistentData().m_128471_("explode");
        boolean ignore = target.getPersistentData().m_128471_("ignore");
        boolean betrayal = target.getPersistentData().m_128471_("betrayal");

        if (explode || ignore || extinctionBlock || betrayal) return true;

        if (absSkill == 215.0 || absSkill == 415.0 || absSkill == 1619.0 || absSkill == 2015.0 || absSkill == 107.0 ||
                absSkill == 1007.0 || absSkill == 4815.0 || absSkill == 4820.0 || absSkill == 4808.0 || absSkill == 4809.0) {
            return true;
        }

        // Only positive ids below 4000 count here. They qualify with cnt6 at 3 or more, or with
        // PRESS_Z together with either cnt6 at 1 or more or cnt5 at 10 or more.
        if (activeSkill > 0 && activeSkill < 4000 && (cnt6 >= 3 || (pressZ && cnt6 >= 1) || (pressZ && cnt5 >= 10))) {
            return true;
        }

        if (activeSkill > 0.0 && activeSkill < 4000.0 && damage >= EXTREME_DAMAGE_THRESHOLD) {
            return true;
        }

        return false;
    }

    /**
     * Applies to any entity. It flags the two listed entity types, a slash entity whose synced
     * mode is 1, any of the four flags, or a "Damage" value of at least 50.
     */
    public static boolean isLethalEntity(Entity entity) {
        if (entity == null || !entity.m_6084_() || entity.m_213877_()) return false;

        if (entity instanceof PurpleEntity || entity instanceof TrueSphereEntity) return true;
        if (entity instanceof ProjectileSlashEntity slash) {
            if (slash.m_20088_().m_135370_(ProjectileSlashEntity.DATA_mode) == 1) return true;
        }

        double damage = entity.getPersistentData().m_128459_("Damage");
        boolean extinctionBlock = entity.getPersistentData().m_128471_("ExtinctionBlock");
        boolean explode = entity.getPersistentData().m_128471_("explode");
        boolean ignore = entity.getPersistentData().m_128471_("ignore");
        boolean betrayal = entity.getPersistentData().m_128471_("betrayal");

        if (explode || ignore || extinctionBlock || betrayal) return true;

        if (damage >= EXTREME_DAMAGE_THRESHOLD) return true;

        return false;
    }
    /**
     * Works from the id alone, with no entity state: zero is never lethal, and the mod-100 rule
     * and an explicit id list are applied to the absolute value.
     */
    public static boolean isLethalSkill(double skillId) {
        if (skillId == 0) return false;
        double absSkill = Math.abs(skillId);

        if (absSkill % 100 == 20) return true;

        if (absSkill == 215.0 || absSkill == 415.0 || absSkill == 1619.0 || absSkill == 2015.0 || absSkill == 107.0 ||
                absSkill == 4815.0 || absSkill == 4820.0 || absSkill == 4808.0) {
            return true;
        }

        return false;
    }

    /**
     * Domain state takes priority. Even when the evaluator's id is 0, an observer-reported domain
     * still returns getDomainName with that 0.
     */
    public static String getLethalSkillName(LivingEntity target) {
        if (target == null) return "None";

        double domainId = CombatStateEvaluator.getTargetActiveDomainId(target);
        if (domainId > 0 || CombatStateObserver.isTargetCastingDomain(target) || CombatStateObserver.isTargetDomainActive(target) || CombatStateObserver.isTargetSelectingDomain(target)) {
            return CombatStateEvaluator.getDomainName(domainId);
        }

        double activeSkill = target.getPersistentData().m_128459_("skill");
        double cnt6 = target.getPersistentData().m_128459_("cnt6");
        boolean explode = target.getPersistentData().m_128471_("explode");
        boolean ignore = target.getPersistentData().m_128471_("ignore");

        if (Math.abs(activeSkill) % 100 == 20) {
            // For example, 1220 gives floor(12.2) = 12, which is then passed to getDomainName.
            return CombatStateEvaluator.getDomainName(Math.floor(Math.abs(activeSkill) / 100.0));
        }
        // The comparisons from here on use the signed id, unlike the mod-100 check above, so -215
        // does not match this label.
        if (explode || activeSkill == 215.0) return "Hollow Purple (200% Nuke)";
        if (ignore || activeSkill == 1619.0) return "World-Cutting Slash";
        if (activeSkill == 107.0 || activeSkill == 1007.0) return "Divine Flame Arrow (Fuga)";
        if (activeSkill == 415.0) return "Maximum: Meteor";
        if (activeSkill == 2015.0) return "True Sphere / Black Flash";
        if (activeSkill == 4815.0) return "Dabura Karaba: Annihilation Kick";
        if (activeSkill == 4820.0) return "Dabura Karaba: Domain Expansion";
        if (activeSkill == 4808.0) return "Dabura Karaba: Laser Blast";
        if (activeSkill == 4809.0) return "Dabura Karaba: Dark Cloud";
        // A cnt6 of 3.0 gives "Chanted Technique (3 Chants)".
        if (cnt6 >= 3) return "Chanted Technique (" + Math.round(cnt6) + " Chants)";

        return "Lethal Technique";
    }
}
