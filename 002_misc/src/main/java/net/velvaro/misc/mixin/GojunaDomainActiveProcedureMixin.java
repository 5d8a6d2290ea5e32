/*
 * For a NeuralGojunaEntity, replaces DomainActiveProcedure's body with calls to both the
 * Malevolent Shrine and Unlimited Void active procedures, so the two domains run together; other
 * entities go through the original code unchanged.
 */
package net.velvaro.misc.mixin;

import net.mcreator.jujutsucraft.procedures.DomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.MalevolentShrineActiveProcedure;
import net.mcreator.jujutsucraft.procedures.UnlimitedVoidActiveProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DomainActiveProcedure.class, remap = false)
public class GojunaDomainActiveProcedureMixin {

    /**
     * Injected at HEAD and cancellable so the original handling can be skipped entirely; x, y and
     * z only match the target signature and are not used.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jnc$combineGojunaDomains(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (entity instanceof NeuralGojunaEntity) {
            // Shrine runs before void, and both get the same world and entity.
            MalevolentShrineActiveProcedure.execute(world, entity);
            UnlimitedVoidActiveProcedure.execute(world, entity);
            // Without the cancel, the original execute would also run afterward for this entity.
            ci.cancel();
        }
    }
}
