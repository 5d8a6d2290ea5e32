// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes (1.20.1): a static map
// EntityType -> AttributeSupplier, filled by Forge's EntityAttributeCreationEvent stand-in.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();
    private static volatile AttributeSupplier fallback;

    /** Stand-in: sets the attributes of a type. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** getSupplier: the type's attributes; the player's for the player type; else a plain fallback. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) {
            return s;
        }
        if (type == EntityType.f_20532_) {
            return SUPPLIERS.computeIfAbsent(type, t -> Player.m_36340_().m_22265_());
        }
        // A type with nothing registered gets this shared default set here, whereas Minecraft's
        // lookup returns null for such a type.
        if (fallback == null) {
            fallback = AttributeSupplier.m_22244_()
                    .m_22268_(Attributes.f_22276_, 20.0)
                    .m_22268_(Attributes.f_22279_, 0.25)
                    .m_22268_(Attributes.f_22281_, 2.0)
                    .m_22268_(Attributes.f_22277_, 16.0)
                    .m_22268_(Attributes.f_22284_, 0.0)
                    .m_22268_(Attributes.f_22285_, 0.0)
                    .m_22268_(Attributes.f_22278_, 0.0)
                    .m_22268_(Attributes.f_22282_, 0.0)
                    .m_22268_(Attributes.f_22283_, 4.0)
                    .m_22265_();
        }
        return fallback;
    }
}
