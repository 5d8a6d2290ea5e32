// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.LogicStartProcedure: plain rule: a technique may start when none is running and no cooldown is on.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class LogicStartProcedure {
    public static boolean execute(Entity entity) {
        return entity instanceof LivingEntity living && entity.getPersistentData().m_128459_("skill") == 0
                && !living.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
    }
}
