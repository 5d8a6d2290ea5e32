/*
 * When a domain barrier is requested, records on the caster's persistent data that it is starting
 * a domain and the game tick it started at. The hook runs before the barrier procedure's own code.
 */
package net.velvaro.mixin.neural;

import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DomainExpansionCreateBarrierProcedure.class, remap = false)
public class DomainExpansionCreateBarrierProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void jnc$onDomainExpansionCreateBarrier(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // The HEAD injection never cancels, so the barrier is still built; entities that are not
        // LivingEntity, fail m_6084_, or whose level reports m_5776_ true get no flags.
        if (entity instanceof LivingEntity living && living.m_6084_() && !living.m_9236_().m_5776_()) {
            // Mark the caster as initiating a domain
            living.getPersistentData().m_128379_("JNC_IsInitiatingDomain", true);
            // Remember the game tick the domain was initiated at
            living.getPersistentData().m_128356_("JNC_DomainInitiateTick", living.m_9236_().m_46467_());
        }
    }
}
