/*
 * After the just-guard procedure finishes, marks a neural mob as having just-guarded. It also
 * writes a throttled log line with the mob's current combat action and stance.
 */
package net.velvaro.mixin.neural;

import net.mcreator.jujutsucraft.procedures.JustGuardProcedure;
import net.minecraft.world.entity.Entity;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = JustGuardProcedure.class, remap = false)
public class JustGuardProcedureMixin {

    @Inject(method = "execute", at = @At("TAIL"))
    private static void jnc$onJustGuard(Entity guard_entity, CallbackInfo ci) {
        if (guard_entity instanceof BaseNeuralEntity neuralEntity && neuralEntity.m_6084_()) {
            // This is the same JNC_JustGuarded flag the guard-clash hook may set; setting it twice
            // has no further effect, since it is only ever written true.
            neuralEntity.getPersistentData().m_128379_("JNC_JustGuarded", true);
            
            long gameTime = neuralEntity.m_9236_().m_46467_();
            long lastLog = neuralEntity.getPersistentData().m_128454_("JNC_LastJustGuardLog");
            // Logs at most once per 5 ticks: a just-guard at tick 100 logs, one at 103 only sets
            // the flag, and one at 105 logs again.
            if (gameTime - lastLog >= 5) {
                neuralEntity.getPersistentData().m_128356_("JNC_LastJustGuardLog", gameTime);
                String posture = neuralEntity.getCurrentCombatAction().name();
                String stanceName = neuralEntity.getMetacognition().getCurrentStance().getDisplayName();
                NeuralAILogger.logReaction(neuralEntity, "JUST_GUARD", 
                    String.format("Executed frame-perfect Just-Guard parry! (Posture: %s, Stance: %s)", posture, stanceName));
            }
        }
    }
}
