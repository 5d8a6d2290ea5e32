// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes (1.20.1): damage kind keys.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();

    public static final ResourceKey<DamageType> f_268671_ = register("fall", "fall");
    public static final ResourceKey<DamageType> f_268722_ = register("drown", "drown");
    public static final ResourceKey<DamageType> f_268724_ = register("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");

    private static ResourceKey<DamageType> register(String path, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", path));
        TYPES.put(key, new DamageType(msgId));
        return key;
    }

    /** Stand-in: the damage kind of a key (a kind named after the path if unknown). */
    public static synchronized DamageType type(ResourceKey<DamageType> key) {
        return TYPES.computeIfAbsent(key, k -> new DamageType(k.m_135782_().m_135815_()));
    }
}
