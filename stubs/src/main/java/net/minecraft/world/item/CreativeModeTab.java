// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (1.20.1): title, icon and a display-items
// generator; buildContents() runs the generator and returns the stacks.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component m_40786_() {
        return displayName;
    }

    public ItemStack m_40787_() {
        return iconGenerator == null ? ItemStack.f_41583_ : iconGenerator.get();
    }

    /** Stand-in: runs the display-items generator and returns what it accepted. */
    public List<ItemStack> buildContents() {
        List<ItemStack> out = new ArrayList<>();
        if (displayItemsGenerator != null) {
            displayItemsGenerator.m_257865_(new ItemDisplayParameters(true), (stack, visibility) -> out.add(stack));
        }
        return out;
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    @FunctionalInterface
    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility visibility);

        default void m_246342_(ItemStack stack) {
            m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }

        default void m_246233_(ItemLike item, TabVisibility visibility) {
            m_246267_(new ItemStack(item), visibility);
        }

        default void m_246601_(Collection<ItemStack> stacks) {
            for (ItemStack s : stacks) {
                m_246342_(s);
            }
        }
    }

    public static class Builder {
        private Component displayName = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {
        };

        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(net.minecraft.resources.ResourceKey<CreativeModeTab>... tabs) {
            return this;
        }

        public Builder withSearchBar() {
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }
}
