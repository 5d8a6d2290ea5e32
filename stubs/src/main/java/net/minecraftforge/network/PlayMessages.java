// Stand-in for Forge's net.minecraftforge.network.PlayMessages: the entity spawn message (a constructor parameter type).
package net.minecraftforge.network;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class PlayMessages {
    private PlayMessages() {
    }

    /** Spawn data of one entity. */
    public static class SpawnEntity {
        private final int entityId;
        private final UUID uuid;

        public SpawnEntity(Entity entity) {
            this.entityId = entity.m_19879_();
            this.uuid = entity.m_20148_();
        }

        public int getEntityId() {
            return entityId;
        }

        public UUID getUuid() {
            return uuid;
        }
    }
}
