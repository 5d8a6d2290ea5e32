// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (1.20.1): a named living entity with a game mode.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;

    /**
     * Takes a bare name here, where Minecraft takes a spawn position, yaw and game profile.
     */
    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_);
    }

    /** Stand-in: the plain player name. */
    public String getNameString() {
        return name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public abstract boolean m_5833_();

    public abstract boolean m_7500_();

    @Override
    public boolean m_20068_() {
        return m_5833_();
    }
}
