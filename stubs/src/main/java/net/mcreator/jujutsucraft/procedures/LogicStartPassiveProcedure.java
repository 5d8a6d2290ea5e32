// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure: plain rule: a physical move may start when none is running and no combat cooldown is on.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class LogicStartPassiveProcedure {
    public static boolean execute(Entity entity) {
        return entity instanceof LivingEntity living && entity.getPersistentData().m_128459_("skill") == 0
                && !living.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
    }
}
