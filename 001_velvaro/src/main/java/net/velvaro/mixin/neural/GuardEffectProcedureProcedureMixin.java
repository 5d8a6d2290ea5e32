/*
 * When a guard clash effect fires, flags the defending neural mob as having clashed. If the
 * just-guard logic already holds for it, the mob is also flagged as having just-guarded.
 */
package net.velvaro.mixin.neural;

import net.mcreator.jujutsucraft.procedures.GuardEffectProcedureProcedure;
import net.mcreator.jujutsucraft.procedures.LogicJustGuardProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.entity.mob.BaseNeuralEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuardEffectProcedureProcedure.class, remap = false)
public class GuardEffectProcedureProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void jnc$onGuardClash(LevelAccessor world, double x, double y, double z, Entity entity, Entity entityiterator, CallbackInfo ci) {
        // The defender is the entityiterator argument. The HEAD injection does not cancel, so the
        // flags are set before the original effect runs, and this hook only sets them true and
        // never clears them.
        if (entityiterator instanceof BaseNeuralEntity neuralDefender && neuralDefender.m_6084_()) {
            neuralDefender.getPersistentData().m_128379_("JNC_GuardClash", true);
            // We execute a quick check to see if this clash resulted in a just-guard for the defender
            if (LogicJustGuardProcedure.execute(neuralDefender)) {
                neuralDefender.getPersistentData().m_128379_("JNC_JustGuarded", true);
            }
        }
    }
}
