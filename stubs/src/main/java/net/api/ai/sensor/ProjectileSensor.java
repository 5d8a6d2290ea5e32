// Replacement for the JJC library's net.api.ai.sensor.ProjectileSensor: remembers projectiles and skill entities coming at the owner.
package net.api.ai.sensor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.registry.MemoryTypesRegistry;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

public class ProjectileSensor<E extends LivingEntity> extends ExtendedSensor<E> {
    /** Search radius in blocks. */
    private static final double RADIUS = 16.0;
    /** Closer than this an attack entity counts even when it is not moving toward the owner. */
    private static final double CLOSE_RANGE = 4.0;

    /** Projectiles are fast: scan every other tick. */
    public ProjectileSensor() {
        super(2);
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        List<Entity> incoming = new ArrayList<>(level.m_6443_(Entity.class, entity.m_20191_().m_82400_(RADIUS),
                other -> other != entity && !other.m_213877_() && isIncomingAttack(level, entity, other)));
        incoming.sort(Comparator.comparingDouble(entity::m_20280_));
        if (incoming.isEmpty()) {
            BrainUtils.clearMemory(entity, MemoryTypesRegistry.JJC_INCOMING_ATTACKS.get());
        } else {
            BrainUtils.setMemory(entity, MemoryTypesRegistry.JJC_INCOMING_ATTACKS.get(), incoming);
        }
    }

    /** Projectiles, traceable entities and JJC skill entities ("OWNER_UUID") of someone else, near or approaching. */
    private static boolean isIncomingAttack(ServerLevel level, LivingEntity self, Entity other) {
        Entity owner;
        if (other instanceof Projectile projectile) {
            owner = projectile.m_19749_();
        } else if (other instanceof TraceableEntity traceable && traceable.m_19749_() != null) {
            owner = traceable.m_19749_();
        } else {
            String ownerUuid = other.getPersistentData().m_128461_("OWNER_UUID");
            if (ownerUuid.isEmpty() || ownerUuid.equals(self.m_20149_())) {
                return false;
            }
            try {
                owner = level.m_8791_(UUID.fromString(ownerUuid));
            } catch (IllegalArgumentException e) {
                return false;
            }
            if (owner == null || owner == other) {
                return false;
            }
        }
        if (owner == self || (owner != null && (owner.m_7307_(self) || self.m_7307_(owner)))) {
            return false;
        }
        if (self.m_20270_(other) < CLOSE_RANGE) {
            return true;
        }
        Vec3 toSelf = self.m_20182_().m_82546_(other.m_20182_());
        return other.m_20184_().m_82526_(toSelf) > 0.0;
    }
}
