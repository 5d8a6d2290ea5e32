/*
 * Replaces RotateEntityProcedure.execute. The HEAD injection computes a yaw and pitch that point
 * the entity toward (x, y, z) and cancels on every path, so the original body never runs. A null
 * entity, one failing either state check, non-finite inputs, or a target almost on the aim point
 * all leave rotation unchanged.
 */
package net.velvaro.mixin;

import net.mcreator.jujutsucraft.procedures.RotateEntityProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RotateEntityProcedure.class, remap = false)
public class RotateEntityProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jnc$safeRotateEntity(double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (entity == null || !entity.m_6084_() || entity.m_213877_()) {
            ci.cancel();
            return;
        }

        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
            ci.cancel();
            return;
        }

        double entityX = entity.m_20185_();
        double entityY = entity.m_20186_();
        double entityZ = entity.m_20189_();
        if (!Double.isFinite(entityX) || !Double.isFinite(entityY) || !Double.isFinite(entityZ)) {
            ci.cancel();
            return;
        }

        double dx = x - entityX;
        // The aim point sits 0.9 times entity.m_20206_() above the entity's y. A non-finite result
        // falls back to the base y.
        double eyeHeightOffset = entity.m_20206_() * 0.9;
        if (!Double.isFinite(eyeHeightOffset)) eyeHeightOffset = 0.0;
        double dy = y - (entityY + eyeHeightOffset);
        double dz = z - entityZ;

        if (Double.isFinite(dx) && Double.isFinite(dy) && Double.isFinite(dz)) {
            double distSq = dx * dx + dz * dz + dy * dy;
            // A squared distance under 1.0e-8, that is a distance under 0.0001, leaves the
            // direction undefined, so nothing is changed.
            if (distSq < 1.0e-8 || !Double.isFinite(distSq)) {
                ci.cancel();
                return;
            }

            // atan2(dx, dz) is measured from +z, and the sign is flipped below. A target at dx=1,
            // dz=0 gives 90 degrees and a final yaw of -90.
            double yaw = Math.toDegrees(Math.atan2(dx, dz));
            double distance = Math.sqrt(distSq);
            double ratio;
            if (distance == 0.0) {
                ratio = 0.0;
            } else {
                ratio = dy / distance;
            }

            // Clamping keeps asin defined when rounding pushes the ratio slightly past ±1, which
            // would otherwise give NaN.
            ratio = Math.max(-1.0, Math.min(1.0, ratio));

            if (Double.isFinite(yaw) && Double.isFinite(ratio)) {
                // A target above the aim point gives a negative pitch. For example, dy=1 over
                // distance 2 gives ratio 0.5, asin 30 degrees and pitch -30.
                double pitch = Math.toDegrees(-1.0 * Math.asin(ratio));
                float finalYaw = (float) (-1.0 * yaw);
                float finalPitch = (float) pitch;

                if (Float.isFinite(finalYaw) && Float.isFinite(finalPitch)) {
                    // The same yaw and pitch go through the setter calls and straight into the
                    // fields, and living entities get the yaw in two more fields, so every
                    // rotation value written here agrees.
                    entity.m_146922_(finalYaw);
                    entity.m_146926_(finalPitch);
                    entity.m_5616_(finalYaw);
                    entity.m_5618_(finalYaw);
                    entity.f_19859_ = finalYaw;
                    entity.f_19860_ = finalPitch;
                    if (entity instanceof LivingEntity) {
                        LivingEntity living = (LivingEntity) entity;
                        living.f_20884_ = finalYaw;
                        living.f_20886_ = finalYaw;
                    }
                    ci.cancel();
                    return;
                }
                ci.cancel();
                return;
            }
            ci.cancel();
            return;
        }
        ci.cancel();
    }
}
