/*
 * Scales the DomainExpansionRadius that UnlimitedVoidProcedure reads by six for a
 * NeuralGojunaEntity and leaves it as is for any other entity. Each read of that field in execute
 * is wrapped, so every place that method uses the radius sees the scaled value for this entity.
 */
package net.velvaro.misc.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.UnlimitedVoidProcedure;
import net.minecraft.world.entity.Entity;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = UnlimitedVoidProcedure.class, remap = false)
public class GojunaUnlimitedVoidProcedureMixin {

    @WrapOperation(
            method = "execute",
            at = @At(value = "FIELD",
                     target = "Lnet/mcreator/jujutsucraft/network/JujutsucraftModVariables$MapVariables;DomainExpansionRadius:D"),
            require = 0)
    private static double jnc$getDomainExpansionRadius(JujutsucraftModVariables.MapVariables instance,
                                                       Operation<Double> original,
                                                       @Local(argsOnly = true) Entity entity) {
        // The shared value stays unchanged; only what this read returns is scaled.
        double baseRadius = original.call(instance);
        if (entity instanceof NeuralGojunaEntity) {
            // A base of 10 gives 60 here, while UnlimitedVoidActiveProcedure's wrapper gives 90.
            return baseRadius * 6.0;
        }
        return baseRadius;
    }
}
