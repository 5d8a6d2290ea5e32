// Replacement for the JJC library's net.api.weapon.MobWeaponBehaviorRegistry: weapon behaviours by item.
package net.api.weapon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MobWeaponBehaviorRegistry {
    private static final Map<Item, IMobWeaponBehavior> BEHAVIORS = new HashMap<>();

    private MobWeaponBehaviorRegistry() {
    }

    public static void register(Item item, IMobWeaponBehavior behavior) {
        BEHAVIORS.put(item, behavior);
    }

    /** The behaviour registered for the stack's item, or null. */
    public static IMobWeaponBehavior getBehavior(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        return BEHAVIORS.get(stack.m_41720_());
    }
}
