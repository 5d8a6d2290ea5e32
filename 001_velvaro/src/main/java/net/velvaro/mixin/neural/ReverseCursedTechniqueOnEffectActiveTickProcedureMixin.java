/*
 * Hooks both ends of the reverse cursed technique tick procedure for living entities that pass its
 * guards. The head hook stores JNC_IsChannelingRCT from the effect or the PRESS_M flag before the
 * original body runs. The tail hook lets entities with output spread a two-tick copy of the effect
 * to living entities in a box ahead of them. It picks targets by attack logic and the CursedSpirit
 * flag.
 */
package net.velvaro.mixin.neural;

import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ReverseCursedTechniqueOnEffectActiveTickProcedure.class, remap = false)
public class ReverseCursedTechniqueOnEffectActiveTickProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void jnc$onRCTActiveTick(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (entity instanceof LivingEntity living && living.m_6084_() && !living.m_9236_().m_5776_()) {
            boolean isChannelingRCT = living.m_21023_(
                net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()) 
                || living.getPersistentData().m_128471_("PRESS_M");
            
            // Written on every call, so the flag drops back to false on the first tick where
            // neither the effect nor PRESS_M is present.
            living.getPersistentData().m_128379_("JNC_IsChannelingRCT", isChannelingRCT);
        }
    }

    /**
     * At the TAIL of the ReverseCursedTech effect tick procedure, if the entity has RCT output,
     * it looks for living entities in front of it and applies the Reverse Cursed Technique
     * effect to non-hostile entities that are not cursed spirits and to hostile cursed spirits.
     */
    @Inject(method = "execute", at = @At("TAIL"))
    private static void jnc$onRCTActiveTickTail(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof LivingEntity living) || !living.m_6084_() || living.m_9236_().m_5776_()) {
            return;
        }

        // Any one of three sources grants output: being a NeuralAgito entity, the
        // entity_can_use_rct_output flag, or the permissions API.
        boolean hasOutput = living instanceof net.velvaro.entity.mob.NeuralAgitoEntity 
            || living.getPersistentData().m_128471_("entity_can_use_rct_output") 
            || net.api.PermissionsAPI.canOutputRCT(living);

        // PRESS_M is required as well, so output happens only while that flag is set, not merely
        // while the effect runs.
        if (hasOutput && living.getPersistentData().m_128471_("PRESS_M")) {
            // Output range in front of the entity
            double distance = (double) (living.m_20205_() * 1.5F);
            // The centre sits distance blocks along the look vector from a point three quarters up
            // the body; an m_20205_ of 0.6 gives distance 0.9.
            net.minecraft.world.phys.Vec3 center = new net.minecraft.world.phys.Vec3(
                    living.m_20185_() + living.m_20154_().f_82479_ * distance,
                    living.m_20186_() + living.m_20206_() * 0.75 + living.m_20154_().f_82480_ * distance,
                    living.m_20189_() + living.m_20154_().f_82481_ * distance);
                    
            // The box starts as a single point and grows by twice distance on every side, so
            // distance 0.9 gives a 3.6-block cube around the centre.
            java.util.List<Entity> entfound = world.m_6443_(Entity.class,
                    new net.minecraft.world.phys.AABB(center, center).m_82400_(distance * 2.0), e -> true);
                    
            for (Entity entityiterator : entfound) {
                if (entityiterator instanceof LivingEntity livingIter) {
                    // Skips types tagged forge:not_living, the caster itself, and entities failing
                    // m_6084_.
                    if (!livingIter.m_6095_().m_204039_(net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256939_,
                            new net.minecraft.resources.ResourceLocation("forge", "not_living")))
                            && entity != entityiterator && livingIter.m_6084_()) {
                                
                        boolean shouldApply = false;
                        // When LogicAttackProcedure allows an attack, only cursed spirits get the
                        // effect; otherwise only entities without the CursedSpirit flag do.
                        if (net.mcreator.jujutsucraft.procedures.LogicAttackProcedure.execute(world, living, entityiterator)) {
                            if (entityiterator.getPersistentData().m_128471_("CursedSpirit")) {
                                shouldApply = true;
                            }
                        } else {
                            if (!entityiterator.getPersistentData().m_128471_("CursedSpirit")) {
                                shouldApply = true;
                            }
                        }
                        
                        if (shouldApply) {
                            // Two ticks at amplifier 0, so the effect lasts only while this tail
                            // hook keeps reapplying it.
                            livingIter.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                                net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 2, 0));
                        }
                    }
                }
            }
        }
    }
}
