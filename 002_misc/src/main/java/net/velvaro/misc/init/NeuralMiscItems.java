/*
 * Registers the spawn egg item that creates the neural_gojuna entity, in the neural_misc item
 * register.
 */
package net.velvaro.misc.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class NeuralMiscItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "neural_misc");

    public static final RegistryObject<Item> NEURAL_GOJUNA_SPAWN_EGG = ITEMS.register("neural_gojuna_spawn_egg",
            () -> new ForgeSpawnEggItem(NeuralMiscEntities.NEURAL_GOJUNA, 0x1e88e5, 0x7b1113, new Item.Properties()));
}
