package net.velvaro.arena;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.BreakDomainProcedure;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Global event listener that breaks an active domain expansion when a living entity dies.
 */
@Mod.EventBusSubscriber(modid = "jneuralc")
public class ArenaEvents {

    /**
     * Despite its name, this runs for any LivingEntity death. It must stay static because
     * EventBusSubscriber registers only static methods.
     */
    @SubscribeEvent
    @SuppressWarnings("removal")
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Does nothing for a null entity or when the entity's level returns true from m_5776_().
        // Any one of the three domain markers below is enough to call the procedure.
        if (event.getEntity() == null || event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        LivingEntity entityLiving = event.getEntity();

        // If the entity has a domain active, call the JJK Craft BreakDomainProcedure
        if (entityLiving.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) ||
                entityLiving.getPersistentData().m_128459_("skill_domain") > 0 ||
                entityLiving.getPersistentData().m_128459_("x_pos_doma") != 0) {
            BreakDomainProcedure.execute(entityLiving.m_9236_(), entityLiving);
        }
    }
}
