/*
 * Changes three things in DismantleProcedure.execute for neural entities. One wrap decides the
 * SukunaPerfectEntity instanceof tests from neural flags, another forces the PRESS_Z boolean read
 * to true when the entity carries JNC_ForcePressZ, and a head injection turns the entity toward
 * where its target is heading before the original body runs. The two wraps act on reads inside
 * execute; the head injection always lets execute continue.
 */
package net.velvaro.mixin.sukuna;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.procedures.DismantleProcedure;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adapts DismantleProcedure for neural entities: the SukunaPerfectEntity check,
 * the PRESS_Z flag and aiming at the target.
 */
@Mixin(value = DismantleProcedure.class, remap = false)
public class DismantleProcedureMixin {

    /**
     * Neural Sukuna Fushiguro counts as SukunaPerfectEntity when world_cut or
     * perfect_mode is set; Neural Sukuna never does.
     */
    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = SukunaPerfectEntity.class),
        require = 0
    )
    private static boolean jnc$isSukunaPerfect(Object obj, Operation<Boolean> original) {
        // The answer comes only from the two synced flags, so a Neural Sukuna Fushiguro with
        // neither set takes the non-perfect branch.
        if (obj instanceof NeuralSukunaFushiguroEntity neuralSukuna) {
            return neuralSukuna.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_world_cut)
                || neuralSukuna.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode);
        }
        if (obj instanceof NeuralSukunaEntity) {
            // Neural Sukuna is always regular Sukuna; never enter perfect path.
            return false;
        }
        // Every other object keeps the original instanceof result.
        return original.call(obj);
    }

    /**
     * Wraps each CompoundTag.getBoolean call in execute; entity is the procedure's own entity
     * argument, not necessarily the owner of the tag being read.
     */
    @WrapOperation(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;getBoolean(Ljava/lang/String;)Z"),
        require = 0
    )
    private static boolean jnc$overridePressZForWCS(CompoundTag tag, String key, Operation<Boolean> original,
            @Local(argsOnly = true) Entity entity) {
        // Neural entities with JNC_ForcePressZ set read PRESS_Z as pressed.
        if ("PRESS_Z".equals(key) && (entity instanceof BaseNeuralEntity) 
            && entity.getPersistentData().m_128471_("JNC_ForcePressZ")) {
            // Only the PRESS_Z key is forced; all other keys, non-neural entities and entities
            // without JNC_ForcePressZ get the real stored value.
            return true;
        }
        return original.call(tag, key);
    }

    /**
     * We perform a lightweight predictive look-at here so Dismantle leads a moving target.
     */
    @Inject(method = "execute", at = @At("HEAD"))
    private static void jnc$onDismantleExecuteHead(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        // Runs only for a BaseNeuralEntity that passes its m_6084_ check and whose level fails
        // m_5776_; anything else reaches execute unaimed.
        if (entity instanceof BaseNeuralEntity neuralEntity
                && (neuralEntity.m_6084_() && !neuralEntity.m_9236_().m_5776_())) {
            LivingEntity target = neuralEntity.m_5448_();
            if (target != null && target.m_6084_()) {
                // dist feeds the lead factor, and the aim point starts at the target's position
                // raised by half of m_20206_.
                double dist = neuralEntity.m_20270_(target);
                Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
                Vec3 targetVel = target.m_20184_();
                // Lead grows with distance, capped at 1.2.
                double lead = Math.min(1.2, dist * 0.04);
                // Offset is targetVel times lead times 10: at dist 10 the lead is 0.4 so velocity
                // is scaled by 4, and from dist 30 on the cap gives a scale of 12.
                Vec3 aimPos = targetCenter.m_82549_(targetVel.m_82490_(lead * 10.0));
                // The EYES anchor is pointed at the predicted spot; there is no cancel, so
                // Dismantle proceeds with this orientation.
                neuralEntity.m_7618_(EntityAnchorArgument.Anchor.EYES, aimPos);
            }
        }
    }
}
