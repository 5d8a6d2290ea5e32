// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (1.20.1): an item, a count and an NBT tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /**
     * This does nothing on the shared empty stack here, whereas Minecraft's setter changes it too.
     */
    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /**
     * This does nothing on the shared empty stack here, and unlike Minecraft, no damage value is
     * rechecked after the tag changes.
     */
    public void m_41751_(CompoundTag tag) {
        if (this != f_41583_) {
            this.tag = tag;
        }
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = tag.m_6426_();
        }
        return copy;
    }

    public Component m_41786_() {
        return m_41720_().m_7626_(this);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
