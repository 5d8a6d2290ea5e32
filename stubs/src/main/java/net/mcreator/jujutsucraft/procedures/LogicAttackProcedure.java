// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.LogicAttackProcedure: exact execute signature, plain rule: any other live entity may be attacked (factions are not rebuilt).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        return entity != entityiterator && entityiterator != null && entityiterator.m_6084_();
    }
}
