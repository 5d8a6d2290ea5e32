// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (1.20.1): the vanilla sounds the stand-ins name.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11884_ = register("entity.generic.hurt");
    public static final SoundEvent f_11881_ = register("entity.generic.death");

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent e = SoundEvent.m_262824_(id);
        BuiltInRegistries.SOUND_EVENT.register(id, e);
        return e;
    }
}
