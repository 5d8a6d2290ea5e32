// Stand-in for Forge's net.minecraftforge.event.BuildCreativeModeTabContentsEvent: mods add items to a creative tab.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    /** The tab's contents as the listeners add them. */
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /** accept(ItemLike): adds one stack of the item. */
    public void m_246326_(ItemLike item) {
        // Visibility is ignored; Forge adds the stack to the parent and search tabs.
        entries.add(new ItemStack(item));
    }

    public void accept(Supplier<? extends ItemLike> item) {
        m_246326_(item.get());
    }
}
