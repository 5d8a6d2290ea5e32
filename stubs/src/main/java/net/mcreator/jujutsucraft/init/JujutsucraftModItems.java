// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.init.JujutsucraftModItems: the host's items (weapons, clothes, armour) as plain Items.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraft");

    public static final RegistryObject<Item> BLINDFOLD_BANDAGE_HELMET = REGISTRY.register("blindfold_bandage_helmet", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_DECISIVE_BATTLE_CHESTPLATE = REGISTRY.register("clothes_decisive_battle_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_DECISIVE_BATTLE_HELMET = REGISTRY.register("clothes_decisive_battle_helmet", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_DECISIVE_BATTLE_LEGGINGS = REGISTRY.register("clothes_decisive_battle_leggings", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_FUSHIGURO_TOJI_CHESTPLATE = REGISTRY.register("clothes_fushiguro_toji_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_FUSHIGURO_TOJI_LEGGINGS = REGISTRY.register("clothes_fushiguro_toji_leggings", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_SUKUNA_FUSHIGURO_CHESTPLATE = REGISTRY.register("clothes_sukuna_fushiguro_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_TODO_AOI_LEGGINGS = REGISTRY.register("clothes_todo_aoi_leggings", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_ZENIN_BOOTS = REGISTRY.register("clothes_zenin_boots", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOTHES_ZENIN_LEGGINGS = REGISTRY.register("clothes_zenin_leggings", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CURSED_SPIRIT_ARMOURY_CHESTPLATE = REGISTRY.register("cursed_spirit_armoury_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DAITENGU_FAN = REGISTRY.register("daitengu_fan", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DRAGON_BONE = REGISTRY.register("dragon_bone", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EXECUTIONERS_SWORD = REGISTRY.register("executioners_sword", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> INVERTED_SPEAR_OF_HEAVEN = REGISTRY.register("inverted_spear_of_heaven", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ITADORI_ARM = REGISTRY.register("itadori_arm", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> LOUDSPEAKER = REGISTRY.register("loudspeaker", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MAHORAGA_BODY_CHESTPLATE = REGISTRY.register("mahoraga_body_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MAHORAGA_BODY_HELMET = REGISTRY.register("mahoraga_body_helmet", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MAHORAGA_BODY_LEGGINGS = REGISTRY.register("mahoraga_body_leggings", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MAHORAGA_WHEEL_HELMET = REGISTRY.register("mahoraga_wheel_helmet", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MUSCULAR_BODY_CHESTPLATE = REGISTRY.register("muscular_body_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PENDANT_TODO_AOI = REGISTRY.register("pendant_todo_aoi", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PLAYFUL_CLOUD = REGISTRY.register("playful_cloud", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SPLIT_SOUL_KATANA = REGISTRY.register("split_soul_katana", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SUKUNA_BODY_CHESTPLATE = REGISTRY.register("sukuna_body_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SUKUNA_FINGER = REGISTRY.register("sukuna_finger", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SUNGLASSES_HELMET = REGISTRY.register("sunglasses_helmet", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SUPREME_MARTIAL_SOLUTION = REGISTRY.register("supreme_martial_solution", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SWORD_OF_EXTERMINATION = REGISTRY.register("sword_of_extermination", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SWORD_OKKOTSU_YUTA = REGISTRY.register("sword_okkotsu_yuta", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_GOJO_BOOTS = REGISTRY.register("uniform_gojo_boots", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_GOJO_CHESTPLATE = REGISTRY.register("uniform_gojo_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_GOJO_HELMET = REGISTRY.register("uniform_gojo_helmet", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_GOJO_LEGGINGS = REGISTRY.register("uniform_gojo_leggings", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_ITADORI_CHESTPLATE = REGISTRY.register("uniform_itadori_chestplate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_ITADORI_LEGGINGS = REGISTRY.register("uniform_itadori_leggings", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_NORMAL_BOOTS = REGISTRY.register("uniform_normal_boots", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_NORMAL_LEGGINGS = REGISTRY.register("uniform_normal_leggings", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNIFORM_OKKOTSU_CHESTPLATE = REGISTRY.register("uniform_okkotsu_chestplate", () -> new Item(new Item.Properties()));
}
