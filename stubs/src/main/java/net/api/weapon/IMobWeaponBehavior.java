// Replacement for the JJC library's net.api.weapon.IMobWeaponBehavior: how a mob uses a weapon's skill.
package net.api.weapon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IMobWeaponBehavior {
    /** Largest target distance at which the skill is used. */
    double getMaxDistance(LivingEntity entity, ItemStack stack);

    /** Uses the skill; returns the cooldown in ticks. */
    double execute(ServerLevel level, LivingEntity entity, ItemStack stack);
}
