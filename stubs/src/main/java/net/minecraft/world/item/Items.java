// Stand-in for Minecraft's net.minecraft.world.item.Items (1.20.1): only AIR.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    private static Item register(String path, Item item) {
        BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
