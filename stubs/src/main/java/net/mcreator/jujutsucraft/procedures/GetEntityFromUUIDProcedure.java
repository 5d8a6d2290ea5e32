// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure: exact execute signature, the entity of that UUID in the server level, or null.
package net.mcreator.jujutsucraft.procedures;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class GetEntityFromUUIDProcedure {
    public static Entity execute(LevelAccessor world, String uuid) {
        try {
            return world instanceof ServerLevel level ? level.m_8791_(UUID.fromString(uuid)) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
