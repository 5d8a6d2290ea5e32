// Replacement for the JJC library's net.api.PermissionsAPI: per-entity grants kept as booleans in persistent data (jjc_perm_*).
package net.api;

import net.minecraft.world.entity.LivingEntity;

public final class PermissionsAPI {
    private static final String PREFIX = "jjc_perm_";

    private PermissionsAPI() {
    }

    private static void grant(LivingEntity entity, String permission) {
        entity.getPersistentData().m_128379_(PREFIX + permission, true);
    }

    private static boolean has(LivingEntity entity, String permission) {
        return entity != null && entity.getPersistentData().m_128471_(PREFIX + permission);
    }

    public static void grantCombatType(LivingEntity entity) {
        grant(entity, "combat_type");
    }

    public static void grantJumpingAttack(LivingEntity entity) {
        grant(entity, "jumping_attack");
    }

    public static void grantRunningAttack(LivingEntity entity) {
        grant(entity, "running_attack");
    }

    public static void grantOverheadAttack(LivingEntity entity) {
        grant(entity, "overhead_attack");
    }

    public static void grantSpeedAttack(LivingEntity entity) {
        grant(entity, "speed_attack");
    }

    public static void grantSoulPerception(LivingEntity entity) {
        grant(entity, "soul_perception");
    }

    public static void grantSimpleDomain(LivingEntity entity) {
        grant(entity, "simple_domain");
    }

    public static void grantFallingBlossom(LivingEntity entity) {
        grant(entity, "falling_blossom");
    }

    public static void grantHollowWickerBasket(LivingEntity entity) {
        grant(entity, "hollow_wicker_basket");
    }

    public static void grantBlackFlash(LivingEntity entity) {
        grant(entity, "black_flash");
    }

    public static void grantDomainAmplification(LivingEntity entity) {
        grant(entity, "domain_amplification");
    }

    /** Reverse cursed technique; canOutput also allows healing others (RCT output). */
    public static void grantRCT(LivingEntity entity, boolean canOutput) {
        grant(entity, "rct");
        if (canOutput) {
            grant(entity, "rct_output");
        }
    }

    public static boolean canUseDomainAmplification(LivingEntity entity) {
        return has(entity, "domain_amplification");
    }

    public static boolean canUseJumpingAttack(LivingEntity entity) {
        return has(entity, "jumping_attack");
    }

    public static boolean canUseRunningAttack(LivingEntity entity) {
        return has(entity, "running_attack");
    }

    public static boolean canUseOverheadAttack(LivingEntity entity) {
        return has(entity, "overhead_attack");
    }

    public static boolean canUseSpeedAttack(LivingEntity entity) {
        return has(entity, "speed_attack");
    }

    /** True when barrage attacks were denied to the entity (no grant method denies them here). */
    public static boolean cantBarrageAttack(LivingEntity entity) {
        return has(entity, "cant_barrage_attack");
    }

    public static boolean canUseRCT(LivingEntity entity) {
        return has(entity, "rct");
    }

    public static boolean canOutputRCT(LivingEntity entity) {
        return has(entity, "rct_output");
    }

    public static boolean isCombatType(LivingEntity entity) {
        return has(entity, "combat_type");
    }
}
