/*
 * Runs after the ranged-ammo setup procedure and copies ownership and combat state from the caster
 * into the spawned entity's persistent data. It stores the owner identifier and carries over
 * faction flags, friend_num, skill and cnt6, mostly filling values only when they are empty. It
 * pins fixed skill IDs for the Blue, Red and Purple entities and marks living ammo of a Neural
 * Gojo that has Six Eyes. For Neural owners it also logs the result.
 */
package net.velvaro.mixin.neural;

import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SetRangedAmmoProcedure.class, remap = false)
public class SetRangedAmmoProcedureMixin {

    @Inject(method = "execute", at = @At("TAIL"))
    private static void jnc$onSetRangedAmmoTail(Entity entity, Entity entityiterator, CallbackInfo ci) {
        if (entity == null || entityiterator == null) return;
        
        // Bind JNC owner UUID to the ranged projectile/summon
        entityiterator.getPersistentData().m_128359_("JNC_OwnerUUID", entity.m_20149_());
        
        // Sync core flags and skill tracking
        if (entity.getPersistentData().m_128471_("JujutsuSorcerer")) {
            // Flags are only ever set to true here; a false owner flag never clears one the ammo
            // already carries.
            entityiterator.getPersistentData().m_128379_("JujutsuSorcerer", true);
        }
        if (entity.getPersistentData().m_128471_("CurseUser")) {
            entityiterator.getPersistentData().m_128379_("CurseUser", true);
        }
        if (entity.getPersistentData().m_128471_("CursedSpirit")) {
            entityiterator.getPersistentData().m_128379_("CursedSpirit", true);
        }
        
        // Propagate friend_num to summons to identify them as friendly
        double friendNum = entity.getPersistentData().m_128459_("friend_num");
        // Zero counts as no friend number, so it is never written over the ammo's own value.
        if (friendNum != 0) {
            entityiterator.getPersistentData().m_128347_("friend_num", friendNum);
        }

        double ownerSkill = entity.getPersistentData().m_128459_("skill");
        // These three types get a fixed skill ID, overriding whatever the owner or ammo held.
        if (entityiterator instanceof net.mcreator.jujutsucraft.entity.BlueEntity) {
            entityiterator.getPersistentData().m_128347_("skill", 206.0);
        } else if (entityiterator instanceof net.mcreator.jujutsucraft.entity.RedEntity) {
            entityiterator.getPersistentData().m_128347_("skill", 207.0);
        } else if (entityiterator instanceof net.mcreator.jujutsucraft.entity.PurpleEntity) {
            entityiterator.getPersistentData().m_128347_("skill", 215.0);
        } else {
            // Fallback: propagate skill from caster if the ammo has none yet
            if (ownerSkill != 0.0 && entityiterator.getPersistentData().m_128459_("skill") == 0.0) {
                // Owner 305 with ammo 0 gives 305, while ammo already at 110 keeps 110.
                entityiterator.getPersistentData().m_128347_("skill", ownerSkill);
            }
        }

        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        // Same fill-only-if-empty rule, but the owner value must be positive.
        if (cnt6 > 0 && entityiterator.getPersistentData().m_128459_("cnt6") == 0) {
            entityiterator.getPersistentData().m_128347_("cnt6", cnt6);
        }

        // Transfer Six Eyes enhancement status
        if (entity instanceof net.velvaro.entity.mob.NeuralGojoSatoruEntity gojo) {
            // Only living ammo can take the flag; other entities are skipped even when the owner
            // has Six Eyes.
            if (entityiterator instanceof LivingEntity livingAmmo) {
                if (gojo.m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.SIX_EYES.get())) {
                    livingAmmo.getPersistentData().m_128379_("SixEyesEnhanced", true);
                }
            }
        }
        
        // Log tracking
        if (entity instanceof net.velvaro.entity.mob.BaseNeuralEntity neuralOwner && !entity.m_9236_().m_5776_()) {
            String ammoName = entityiterator.m_6095_().m_20676_().getString();
            // Read after the assignments above, so the log shows the final skill; %.0f prints
            // 206.0 as 206.
            double skill = entityiterator.getPersistentData().m_128459_("skill");
            net.velvaro.logging.NeuralAILogger.logReaction(neuralOwner, "RANGED_AMMO_SYNC",
                    String.format("Bound ranged entity [%s] with Skill ID %.0f to Neural Owner", ammoName, skill));
        }
    }
}
