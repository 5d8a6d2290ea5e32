/*
 * Reads adaptation points stored as doubles in the NBT of the entity's head-slot item, which must
 * be one of two wheel helmet items, and turns them into stages and yes/no thresholds.
 * resolveTargetAdaptationKey maps a target's current state to one key string. Most queries then
 * look that key up through getAdaptationValue and compare the result with 100 points (one stage)
 * or 1000 points (the cap). Tracked keys are also listed under numbered "DATAn" entries, which
 * getAllTrackedPhenomena walks. getSnapshot gathers all of these results for one mahoraga/target
 * pair into a single record.
 */
package net.velvaro.ai.adaptation;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.ai.state.CombatStateObserver;

public class MahoragaAdaptationTracker {
    /**
     * With the 1000-point cap this gives stages 0 through 10, which matches MAX_ADAPTATION_STAGES.
     */
    public static final double POINTS_PER_STAGE = 100.0;
    public static final double MAX_ADAPTATION_POINTS = 1000.0;
    public static final int MAX_ADAPTATION_STAGES = 10;
    /**
     * A much lower bar than one stage: isAdaptedToDamageSource needs only 10 points.
     */
    public static final double THRESHOLD_DAMAGE_SOURCE_IMMUNITY = 10.0;

    /**
     * Returns the head item only when it is one of the two wheel items; otherwise, including for a
     * null entity, it returns the empty stack, so callers test for emptiness rather than null.
     */
    public static ItemStack getWheelHelmet(LivingEntity mahoraga) {
        if (mahoraga == null) return ItemStack.f_41583_;
        ItemStack head = mahoraga.m_6844_(EquipmentSlot.HEAD);
        if (head.m_41720_() == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()
                || head.m_41720_() == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get()) {
            return head;
        }
        return ItemStack.f_41583_;
    }

    public static boolean hasWheelEquipped(LivingEntity mahoraga) {
        return !getWheelHelmet(mahoraga).m_41619_();
    }

    /**
     * A null or empty key returns 0 before the helmet is read; a key absent from the tag also
     * reads as 0.0 through CompoundTag.
     */
    public static double getAdaptationValue(LivingEntity mahoraga, String key) {
        if (key == null || key.isEmpty()) return 0.0;
        ItemStack helmet = getWheelHelmet(mahoraga);
        if (helmet.m_41619_()) return 0.0;

        CompoundTag nbt = helmet.m_41784_();
        return nbt.m_128459_(key);
    }

    public static int getAdaptationStage(LivingEntity mahoraga, String key) {
        double points = getAdaptationValue(mahoraga, key);
        // Floors and then caps: 250 points gives floor(2.5) = 2, and 1500 points gives 15, capped
        // to 10.
        return (int) Math.min(MAX_ADAPTATION_STAGES, Math.floor(points / POINTS_PER_STAGE));
    }

    public static boolean isUltraFastAdaptation(String key) {
        if (key == null || key.isEmpty()) return false;
        return key.equals("skill4815");
    }

    /**
     * True for any key containing "domain", or for "skill" followed by a number from 205 to 220
     * inclusive; "skill210" gives true, "skill3705" gives false, and a non-numeric suffix fails to
     * parse and gives false.
     */
    public static boolean isSlowAdaptation(String key) {
        if (key == null || key.isEmpty()) return false;
        if (key.contains("domain")) return true;
        if (key.startsWith("skill")) {
            try {
                // substring(5) strips the "skill" prefix, and parsing as a double also accepts a
                // suffix such as "205.0".
                double skillNum = Double.parseDouble(key.substring(5).trim());
                return skillNum >= 205 && skillNum <= 220;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed priority: the infinity effect, then a domain id from "skill_domain",
     * then "select", then the evaluator, then the domain-expansion effect, then the raw "skill"
     * value, then the technique id, and finally "toLiving". The first match wins, so a target that
     * has the infinity effect and an active domain still maps to "skill205".
     */
    public static String resolveTargetAdaptationKey(LivingEntity target) {
        if (target == null) return "toLiving";

        if (target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) {
            return "skill205";
        }

        double domainSkill = target.getPersistentData().m_128459_("skill_domain");
        // The id is rounded to a whole number, so 12.0 becomes "domain12".
        if (domainSkill > 0) return "domain" + Math.round(domainSkill);

        double selectDomain = target.getPersistentData().m_128459_("select");
        if (selectDomain > 0) return "domain" + Math.round(selectDomain);
        if (CombatStateEvaluator.isTargetSelectingDomain(target)) {
            double domId = CombatStateEvaluator.getTargetActiveDomainId(target);
            if (domId > 0) return "domain" + Math.round(domId);
        }

        if (target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            return "skill3705";
        }

        double activeSkill = target.getPersistentData().m_128459_("skill");
        // Unlike the positive-only tests above, any nonzero value counts, and the sign is dropped:
        // -215 and 215 both give "skill215".
        if (activeSkill != 0) {
            return "skill" + Math.round(Math.abs(activeSkill));
        }
        double techId = CombatStateObserver.getTargetTechniqueId(target);
        if (techId > 0) {
            // Technique ids 2 and 1 have fixed keys; any other id is scaled by 100, so 3 gives
            // "skill300".
            if (techId == 2)
                return "skill205";
            if (techId == 1)
                return "skill105";
            return "skill" + Math.round(techId * 100);
        }

        return "toLiving";
    }

    /**
     * The points are divided by 1000 and clamped to [0, 1]; for example, 350 points gives 0.35.
     */
    public static float getNormalizedAdaptation(LivingEntity mahoraga, LivingEntity target) {
        if (mahoraga == null || target == null) return 0.0f;
        String key = resolveTargetAdaptationKey(target);
        double val = getAdaptationValue(mahoraga, key);
        return (float) Math.min(1.0, Math.max(0.0, val / MAX_ADAPTATION_POINTS));
    }

    /**
     * Passes if the resolved key has at least one stage of points. Otherwise it falls back to the
     * infinity check when the target has that effect, or to the domain check when the observer
     * reports an active domain.
     */
    public static boolean isInitialAdapted(LivingEntity mahoraga, LivingEntity target) {
        if (mahoraga == null || target == null) return false;

        String key = resolveTargetAdaptationKey(target);
        if (getAdaptationValue(mahoraga, key) >= 100.0)
            return true;

        if (target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) {
            if (isAdaptedToInfinity(mahoraga)) return true;
        }

        if (CombatStateObserver.isTargetDomainActive(target)) {
            if (isAdaptedToDomain(mahoraga, target)) return true;
        }

        return false;
    }

    public static boolean isAdaptedToInfinity(LivingEntity mahoraga) {
        if (mahoraga == null) return false;
        return getAdaptationValue(mahoraga, "skill205") >= 100.0;
    }

    /**
     * Finds the domain id through the same chain that resolveTargetAdaptationKey uses, tests
     * "domainN", and then falls back to the general "skill3705" key.
     */
    public static boolean isAdaptedToDomain(LivingEntity mahoraga, LivingEntity domainCaster) {
        if (mahoraga == null || domainCaster == null) return false;

        double domainSkill = domainCaster.getPersistentData().m_128459_("skill_domain");
        if (domainSkill <= 0) domainSkill = domainCaster.getPersistentData().m_128459_("select");
        if (domainSkill <= 0) domainSkill = CombatStateEvaluator.getTargetActiveDomainId(domainCaster);

        if (domainSkill > 0) {
            String key = "domain" + Math.round(domainSkill);
            if (getAdaptationValue(mahoraga, key) >= 100.0)
                return true;
        }

        if (getAdaptationValue(mahoraga, "skill3705") >= 100.0)
            return true;
        return false;
    }

    /**
     * The skill id is rounded into a key, so 205.4 gives "skill205". Any result below one stage
     * returns 0; for example, 450 points gives level 4.
     */
    public static int getAdaptiveGuardLevel(LivingEntity mahoraga, double skillId) {
        if (mahoraga == null || skillId <= 0) return 0;
        String key = "skill" + Math.round(skillId);
        double points = getAdaptationValue(mahoraga, key);
        if (points >= 100.0) {
            return (int) Math.min(MAX_ADAPTATION_STAGES, Math.floor(points / POINTS_PER_STAGE));
        }
        return 0;
    }

    /**
     * Each stage adds 5 damage, and the total is doubled for targets whose CursedSpirit flag is
     * set: 320 points gives stage 3, so 15, or 30 against a cursed spirit.
     */
    public static double getToLivingBonusDamage(LivingEntity mahoraga, LivingEntity target) {
        if (mahoraga == null || target == null) return 0.0;
        double toLivingPoints = getAdaptationValue(mahoraga, "toLiving");
        if (toLivingPoints >= 100.0) {
            int stage = (int) Math.min(MAX_ADAPTATION_STAGES, Math.floor(toLivingPoints / POINTS_PER_STAGE));
            double bonus = stage * 5.0;
            if (target.getPersistentData().m_128471_("CursedSpirit")) {
                return bonus * 2.0;
            }
            return bonus;
        }
        return 0.0;
    }

    public static boolean isFullyAdapted(LivingEntity mahoraga, LivingEntity target) {
        if (mahoraga == null || target == null) return false;
        String key = resolveTargetAdaptationKey(target);
        return getAdaptationValue(mahoraga, key) >= MAX_ADAPTATION_POINTS;
    }

    public static boolean isWorldSlashReady(LivingEntity mahoraga) {
        if (mahoraga == null) return false;
        return getAdaptationValue(mahoraga, "skill205") >= MAX_ADAPTATION_POINTS;
    }

    /**
     * The key is the DamageSource's string form, so a match depends on points having been stored
     * under that exact text.
     */
    public static boolean isAdaptedToDamageSource(LivingEntity mahoraga, DamageSource source) {
        if (mahoraga == null || source == null) return false;
        String key = String.valueOf(source);
        return getAdaptationValue(mahoraga, key) >= THRESHOLD_DAMAGE_SOURCE_IMMUNITY;
    }

    public record TrackedPhenomenon(String key, double points, int stage, boolean isSlowAdaptation,
                                    boolean isInitialAdapted, boolean isFullyAdapted) {
    }

    /**
     * Walks DATA1, DATA2 and so on up to DATA800, stopping at the first missing or empty entry, so
     * any entries after a gap are not read. Each entry's value names another key in the same tag
     * that holds its points. Stage 1 marks initial adaptation; stage 10 means at least 1000
     * points.
     */
    public static List<TrackedPhenomenon> getAllTrackedPhenomena(LivingEntity mahoraga) {
        List<TrackedPhenomenon> list = new ArrayList<>();
        ItemStack helmet = getWheelHelmet(mahoraga);
        if (helmet.m_41619_()) return list;

        CompoundTag nbt = helmet.m_41784_();
        for (int i = 1; i <= 800; i++) {
            String dataKey = "DATA" + i;
            if (!nbt.m_128441_(dataKey)) break;
            String phenomenonKey = nbt.m_128461_(dataKey);
            if (phenomenonKey.isEmpty()) break;

            double points = nbt.m_128459_(phenomenonKey);
            int stage = (int) Math.min(MAX_ADAPTATION_STAGES, Math.floor(points / POINTS_PER_STAGE));
            boolean isSlow = isSlowAdaptation(phenomenonKey);

            list.add(new TrackedPhenomenon(phenomenonKey, points, stage, isSlow, stage >= 1, stage >= 10));
        }
        return list;
    }

    public record AdaptationSnapshot(
            boolean wheelEquipped,
            String targetKey,
            double targetPoints,
            int targetStage,
            float targetProgress,
            boolean isInitialAdapted,
            boolean isInfinityAdapted,
            boolean isDomainAdapted,
            boolean isFullyAdapted,
            boolean isWorldSlashReady,
            double infinityAdaptationPoints,
            double toLivingAdaptationPoints,
            int totalPhenomenaCount
    ) {
    }

    /**
     * Without a wheel the snapshot is all zero, with the key "None". A null target resolves to
     * "toLiving", so targetPoints shows the toLiving points while progress and the target flags
     * stay 0 or false.
     */
    public static AdaptationSnapshot getSnapshot(LivingEntity mahoraga, LivingEntity target) {
        if (mahoraga == null || !hasWheelEquipped(mahoraga)) {
            return new AdaptationSnapshot(false, "None", 0, 0, 0f, false, false, false, false, false, 0, 0, 0);
        }

        String key = resolveTargetAdaptationKey(target);
        double points = getAdaptationValue(mahoraga, key);
        int stage = (int) Math.min(MAX_ADAPTATION_STAGES, Math.floor(points / POINTS_PER_STAGE));
        float progress = getNormalizedAdaptation(mahoraga, target);

        boolean initialAdapted = isInitialAdapted(mahoraga, target);
        boolean infinityAdapted = isAdaptedToInfinity(mahoraga);
        boolean domainAdapted = isAdaptedToDomain(mahoraga, target);
        boolean fullAdapted = isFullyAdapted(mahoraga, target);

        double infinityPoints = getAdaptationValue(mahoraga, "skill205");
        double toLivingPoints = getAdaptationValue(mahoraga, "toLiving");
        // This is the same test as isWorldSlashReady, applied to the value already fetched.
        boolean worldSlash = infinityPoints >= MAX_ADAPTATION_POINTS;

        // Only the count is kept, but every DATA entry is read again to build the full list.
        int totalPhenomena = getAllTrackedPhenomena(mahoraga).size();

        return new AdaptationSnapshot(
                true, key, points, stage, progress, initialAdapted, infinityAdapted, domainAdapted, fullAdapted, worldSlash,
                infinityPoints, toLivingPoints, totalPhenomena
        );
    }
}
