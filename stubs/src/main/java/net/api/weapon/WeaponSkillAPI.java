// Replacement for the JJC library's net.api.weapon.WeaponSkillAPI: starting a weapon skill records its cooldown in persistent data.
package net.api.weapon;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class WeaponSkillAPI {
    private WeaponSkillAPI() {
    }

    /** Records "jjc_weapon_cooldown" (ticks) and "jjc_weapon_cooldown_until" (game time) on the entity. */
    public static void startWeaponSkill(Level level, LivingEntity entity, ItemStack stack, double cooldownTicks) {
        if (entity == null) {
            return;
        }
        entity.getPersistentData().m_128347_("jjc_weapon_cooldown", cooldownTicks);
        if (level != null) {
            entity.getPersistentData().m_128356_("jjc_weapon_cooldown_until", level.m_46467_() + (long) cooldownTicks);
        }
    }
}
