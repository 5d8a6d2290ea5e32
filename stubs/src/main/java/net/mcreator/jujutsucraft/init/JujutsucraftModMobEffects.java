// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects: the host's mob effects as plain MobEffect instances.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.procedures.CursedTechniquePotionExpiresProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraft");

    public static final RegistryObject<MobEffect> ATTACKING = REGISTRY.register("attacking", () -> new PlainMobEffect(0x8CB47A));
    public static final RegistryObject<MobEffect> BRAIN_DAMAGE = REGISTRY.register("brain_damage", () -> new PlainMobEffect(0x046CF8));
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = REGISTRY.register("cooldown_time", () -> new PlainMobEffect(0xE1F721));
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_BACK_STEP = REGISTRY.register("cooldown_time_back_step", () -> new PlainMobEffect(0x44EF86));
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_COMBAT = REGISTRY.register("cooldown_time_combat", () -> new PlainMobEffect(0x92E1D2));
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_GUARD = REGISTRY.register("cooldown_time_guard", () -> new PlainMobEffect(0x26E3E7));
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = REGISTRY.register("cursed_technique", TechniqueEffect::new);
    public static final RegistryObject<MobEffect> DAMAGE_EFFECT = REGISTRY.register("damage_effect", () -> new PlainMobEffect(0x2DC061));
    public static final RegistryObject<MobEffect> DEEP_CONCENTRATION = REGISTRY.register("deep_concentration", () -> new PlainMobEffect(0xFE363A));
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = REGISTRY.register("domain_amplification", () -> new PlainMobEffect(0x198FDB));
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = REGISTRY.register("domain_expansion", () -> new PlainMobEffect(0x2F7AE4));
    public static final RegistryObject<MobEffect> DOUBLE_JUMP_EFFECT = REGISTRY.register("double_jump_effect", () -> new PlainMobEffect(0xDBEB54));
    public static final RegistryObject<MobEffect> FALLING_BLOSSOM_EMOTION = REGISTRY.register("falling_blossom_emotion", () -> new PlainMobEffect(0x98F127));
    public static final RegistryObject<MobEffect> FATIGUE = REGISTRY.register("fatigue", () -> new PlainMobEffect(0xA12EA7));
    public static final RegistryObject<MobEffect> FLY_EFFECT = REGISTRY.register("fly_effect", () -> new PlainMobEffect(0xD826FD));
    public static final RegistryObject<MobEffect> GUARD = REGISTRY.register("guard", () -> new PlainMobEffect(0x102685));
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = REGISTRY.register("infinity_effect", () -> new PlainMobEffect(0x271388));
    public static final RegistryObject<MobEffect> INSECT_ARMOR_TECHNIQUE = REGISTRY.register("insect_armor_technique", () -> new PlainMobEffect(0x5D89B9));
    public static final RegistryObject<MobEffect> INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT = REGISTRY.register("instant_spirit_bodyof_distorted_killing_effect", () -> new PlainMobEffect(0xB06497));
    public static final RegistryObject<MobEffect> MYTHICAL_BEAST_AMBER_EFFECT = REGISTRY.register("mythical_beast_amber_effect", () -> new PlainMobEffect(0x018C27));
    public static final RegistryObject<MobEffect> NEUTRALIZATION = REGISTRY.register("neutralization", () -> new PlainMobEffect(0xA0CCBD));
    public static final RegistryObject<MobEffect> PHYSICAL_GIFTED_EFFECT = REGISTRY.register("physical_gifted_effect", () -> new PlainMobEffect(0xE65499));
    public static final RegistryObject<MobEffect> PRAYER_SONG = REGISTRY.register("prayer_song", () -> new PlainMobEffect(0x03E26D));
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = REGISTRY.register("reverse_cursed_technique", () -> new PlainMobEffect(0x953820));
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = REGISTRY.register("simple_domain", () -> new PlainMobEffect(0xD933F1));
    public static final RegistryObject<MobEffect> SIX_EYES = REGISTRY.register("six_eyes", () -> new PlainMobEffect(0x2E55BF));
    public static final RegistryObject<MobEffect> SPECIAL = REGISTRY.register("special", () -> new PlainMobEffect(0x14CC99));
    public static final RegistryObject<MobEffect> STUN = REGISTRY.register("stun", () -> new PlainMobEffect(0x2700BA));
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = REGISTRY.register("sukuna_effect", () -> new PlainMobEffect(0x09D3D1));
    public static final RegistryObject<MobEffect> UNSTABLE = REGISTRY.register("unstable", () -> new PlainMobEffect(0x4A7314));
    public static final RegistryObject<MobEffect> ZONE = REGISTRY.register("zone", () -> new PlainMobEffect(0x2A1BAC));

    /** A technique in use: the stand-in ends it after 20 ticks, as the host's technique procedures would. */
    private static class TechniqueEffect extends MobEffect {
        TechniqueEffect() {
            super(MobEffectCategory.NEUTRAL, 0x209843);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            return true;
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            double ticks = entity.getPersistentData().m_128459_("cnt_technique") + 1;
            entity.getPersistentData().m_128347_("cnt_technique", ticks < 20 ? ticks : 0);
            if (ticks >= 20) {
                entity.m_21195_(this);
                CursedTechniquePotionExpiresProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
            }
        }
    }

    /** A MobEffect with no behaviour of its own (MobEffect's constructor is protected in Minecraft). */
    private static class PlainMobEffect extends MobEffect {
        PlainMobEffect(int color) {
            super(MobEffectCategory.NEUTRAL, color);
        }
    }
}
