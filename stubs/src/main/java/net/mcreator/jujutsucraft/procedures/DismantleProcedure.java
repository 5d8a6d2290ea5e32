// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.DismantleProcedure: exact execute signature, empty body, with the instanceof checks the mixins wrap, plus the plain calls the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DismantleProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity != null) {
            CompoundTag data = entity.getPersistentData();
            boolean pressZ = data.m_128471_("PRESS_Z");
        }
        if (entity instanceof SukunaPerfectEntity) {
        }
    }
}
