// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (1.20.1): built from a title, an icon and a
// display-items generator (nothing here shows a tab, so the builder keeps none of them).
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public static Builder builder() {
        return new Builder();
    }

    public static class ItemDisplayParameters {
    }

    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void m_246326_(ItemLike item);
    }

    public static class Builder {
        public Builder m_257941_(Component title) {
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab();
        }
    }
}
