// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity (1.20.1): a dropped item stack.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.item = stack;
    }

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (++age >= 6000) m_146870_();
    }

    @Override
    public Component m_7755_() {
        return item.m_41786_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
    }

    /**
     * Only age and pickup delay are saved and read here; Minecraft also stores the item stack,
     * health and owner.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
    }

    /**
     * Returns null where Minecraft builds a spawn packet.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }
}
