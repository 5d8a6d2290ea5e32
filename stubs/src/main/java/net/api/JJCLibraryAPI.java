// Replacement for the JJC library's net.api.JJCLibraryAPI: technique names, grades and domain state read from the entity.
package net.api;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class JJCLibraryAPI {
    private static final Map<Integer, String> TECHNIQUE_NAMES = Map.ofEntries(
            Map.entry(1, "Shrine"),
            Map.entry(2, "Limitless"),
            Map.entry(3, "Cursed Speech"),
            Map.entry(4, "Disaster Flames"),
            Map.entry(5, "Disaster Plants"),
            Map.entry(6, "Ten Shadows"),
            Map.entry(7, "Blood Manipulation"),
            Map.entry(8, "Idle Transfiguration"),
            Map.entry(9, "Cursed Spirit Manipulation"),
            Map.entry(13, "Boogie Woogie"),
            Map.entry(14, "Private Pure Love Train"),
            Map.entry(15, "Mythical Beast Amber"),
            Map.entry(16, "Adaptation"),
            Map.entry(17, "Projection Sorcery"),
            Map.entry(18, "Ice Formation"));

    private JJCLibraryAPI() {
    }

    public static String getTechniqueName(int techId) {
        return TECHNIQUE_NAMES.getOrDefault(techId, "Technique #" + techId);
    }

    /** Grade level 0..20 from the entity's maximum health (40 health per level). */
    public static double getGradeLevel(LivingEntity entity) {
        if (entity == null) {
            return 0.0;
        }
        return Math.max(0.0, Math.min(20.0, entity.m_21233_() / 40.0));
    }

    public static String getGradeName(LivingEntity entity) {
        double level = getGradeLevel(entity);
        if (level >= 12.0) {
            return "Special Grade";
        }
        if (level >= 6.0) {
            return "Grade 1";
        }
        if (level >= 3.0) {
            return "Grade 2";
        }
        if (level >= 1.5) {
            return "Grade 3";
        }
        return "Grade 4";
    }

    /** A domain counts as active while the JJC "skill_domain" value is set. */
    public static boolean isDomainActive(LivingEntity entity) {
        return entity != null && entity.getPersistentData().m_128459_("skill_domain") > 0;
    }

    /** Technique id for a mob type; this replacement knows none (callers fall back to their own guesses). */
    public static int getTechniqueForMob(ResourceLocation entityTypeId) {
        return 0;
    }
}
