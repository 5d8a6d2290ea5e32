/*
 * After SetRangedAmmoProcedure's execute finishes, tags the ammo entity when its shooter is a
 * NeuralGojunaEntity that has the SIX_EYES effect.
 */
package net.velvaro.misc.mixin;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SetRangedAmmoProcedure.class, remap = false)
public class GojunaSetRangedAmmoProcedureMixin {

    /**
     * TAIL puts the call before the method's final return, so it sees what the original body did
     * but is skipped if execute returns earlier.
     */
    @Inject(method = "execute", at = @At("TAIL"))
    private static void jnc$onSetRangedAmmoTail(Entity entity, Entity entityiterator, CallbackInfo ci) {
        // Returns at once when either entity is null.
        if (entity != null && entityiterator != null) {} else return;
        // All three must hold: the shooter is a NeuralGojunaEntity, the ammo is a LivingEntity,
        // and m_21023_ is true for SIX_EYES; ammo that is not living is left as it is.
        if (entity instanceof NeuralGojunaEntity gojuna
                && entityiterator instanceof LivingEntity livingAmmo
                && gojuna.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get())) {
            // Calls m_128379_ on the ammo's persistent data with the key SixEyesEnhanced and true;
            // running it again gives the same value.
            livingAmmo.getPersistentData().m_128379_("SixEyesEnhanced", true);
        }
    }
}
