// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.GetDistanceProcedure: exact execute signature, plain gap between the mob and its target's boxes, 999 without a target.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class GetDistanceProcedure {
    public static double execute(Entity entity) {
        if (!(entity instanceof Mob mob) || mob.m_5448_() == null) return 999;
        return Math.max(0, mob.m_20270_(mob.m_5448_()) - (mob.m_20205_() + mob.m_5448_().m_20205_()) / 2.0);
    }
}
