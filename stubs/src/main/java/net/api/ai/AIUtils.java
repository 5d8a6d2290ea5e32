// Replacement for the JJC library's net.api.ai.AIUtils: effect helpers, persistent-data helpers and the speed attribute.
package net.api.ai;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class AIUtils {
    private AIUtils() {
    }

    public static void addEffect(LivingEntity entity, MobEffect effect, int duration, int amplifier) {
        if (entity != null && effect != null) {
            entity.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, false));
        }
    }

    public static boolean hasEffect(LivingEntity entity, MobEffect effect) {
        return entity != null && effect != null && entity.m_21023_(effect);
    }

    public static double getDouble(Entity entity, String key) {
        return entity == null ? 0.0 : entity.getPersistentData().m_128459_(key);
    }

    public static void setDouble(Entity entity, String key, double value) {
        if (entity != null) {
            entity.getPersistentData().m_128347_(key, value);
        }
    }

    public static void addDouble(Entity entity, String key, double amount) {
        setDouble(entity, key, getDouble(entity, key) + amount);
    }

    public static boolean getBoolean(Entity entity, String key) {
        return entity != null && entity.getPersistentData().m_128471_(key);
    }

    public static void setBoolean(Entity entity, String key, boolean value) {
        if (entity != null) {
            entity.getPersistentData().m_128379_(key, value);
        }
    }

    /** Sets the base value of MOVEMENT_SPEED. */
    public static void setSpeedAttribute(LivingEntity entity, double speed) {
        AttributeInstance instance = entity == null ? null : entity.m_21051_(Attributes.f_22279_);
        if (instance != null) {
            instance.m_22100_(speed);
        }
    }
}
