/*
 * Reroutes CursedTechniqueSukunaProcedure.execute at its head: when the entity's persistent
 * "skill" value lies in the inclusive range 600 to 620, CursedTechniqueFushiguroProcedure runs
 * with the same arguments and the Sukuna body is cancelled; other values, and a null entity, leave
 * the original procedure to run.
 */
package net.velvaro.mixin.sukuna;

import net.mcreator.jujutsucraft.procedures.CursedTechniqueFushiguroProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueSukunaProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * For skills 600-620, CursedTechniqueSukunaProcedure is skipped and
 * CursedTechniqueFushiguroProcedure runs instead.
 */
@Mixin(value = CursedTechniqueSukunaProcedure.class, remap = false)
public class CursedTechniqueSukunaProcedureMixin {

    @Inject(
        method = "execute",
        at = @At("HEAD"),
        cancellable = true
    )
    private static void jnc$onExecuteSukunaTechnique(LevelAccessor world, double x, double y, double z,
            Entity entity, CallbackInfo ci) {
        // Returning without cancel lets the original procedure handle a null entity itself.
        if (entity == null) return;
        double skill = entity.getPersistentData().m_128459_("skill");
        // Inclusive bounds: 600, 612.5 and 620 are rerouted, while 599 or 621 fall through to the
        // Sukuna body.
        if (skill >= 600.0 && skill <= 620.0) {
            CursedTechniqueFushiguroProcedure.execute(world, x, y, z, entity);
            // Cancelling after the Fushiguro call keeps the Sukuna technique from also running for
            // the same skill.
            ci.cancel();
        }
    }
}
