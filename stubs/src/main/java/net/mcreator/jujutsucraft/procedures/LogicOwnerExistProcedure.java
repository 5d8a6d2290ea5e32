// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.LogicOwnerExistProcedure: plain rule: the entity named by OWNER_UUID is alive.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicOwnerExistProcedure {
    public static boolean execute(LevelAccessor world, Entity entity) {
        Entity owner = GetEntityFromUUIDProcedure.execute(world, entity.getPersistentData().m_128461_("OWNER_UUID"));
        return owner != null && owner.m_6084_();
    }
}
