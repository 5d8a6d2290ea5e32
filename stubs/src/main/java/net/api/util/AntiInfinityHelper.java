// Replacement for the JJC library's net.api.util.AntiInfinityHelper: whether an entity can get through Infinity.
package net.api.util;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class AntiInfinityHelper {
    private AntiInfinityHelper() {
    }

    /** True with the persistent flag "jjc_anti_infinity" or when holding the Inverted Spear of Heaven. */
    public static boolean execute(Entity entity) {
        if (entity == null) {
            return false;
        }
        if (entity.getPersistentData().m_128471_("jjc_anti_infinity")) {
            return true;
        }
        if (entity instanceof LivingEntity living) {
            return isAntiInfinityItem(living.m_21205_()) || isAntiInfinityItem(living.m_21206_());
        }
        return false;
    }

    private static boolean isAntiInfinityItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(stack.m_41720_());
        return id != null && id.m_135815_().contains("inverted_spear");
    }
}
