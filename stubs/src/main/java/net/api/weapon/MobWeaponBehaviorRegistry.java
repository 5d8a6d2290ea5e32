// Replacement for the JJC library's net.api.weapon.MobWeaponBehaviorRegistry: weapon behaviours by item.
package net.api.weapon;

import net.minecraft.world.item.ItemStack;

public final class MobWeaponBehaviorRegistry {
    private MobWeaponBehaviorRegistry() {
    }

    /** The behaviour registered for the stack's item, or null: no weapon behaviours are registered in this replacement. */
    public static IMobWeaponBehavior getBehavior(ItemStack stack) {
        return null;
    }
}
