/*
 * Extends the Ten Shadows death procedure in two ways: its Mahoraga and Agito type checks also
 * accept the neural variants, and a HEAD injection runs before the procedure body. That injection
 * looks for an ambush Mahoraga, reads its stored owner UUID and resolves the owner in the world.
 * When the owner is a neural Sukuna, it sets his world-cut data flag and logs the event. Because
 * the injection sits at HEAD, the flag is set before the procedure's own body runs.
 */
package net.velvaro.mixin.ten_shadow;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.procedures.DieTenShadowsTechniqueProcedure;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.entity.mob.NeuralAgitoEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.logging.NeuralAILogger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Unlocks the World-Cutting Slash on a neural Sukuna when his ambush Mahoraga
 * goes through the Ten Shadows death procedure.
 */
@Mixin(value = DieTenShadowsTechniqueProcedure.class, remap = false)
public class DieTenShadowsTechniqueProcedureMixin {

    /**
     * The original instanceof result comes first, so either Mahoraga type takes the same branch
     * inside execute.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity.class), require = 0)
    private static boolean jnc$isMahoraga(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralMahoragaEntity;
    }

    /**
     * An original Agito short-circuits to true before the neural test runs.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = MergedBeastAgitoEntity.class), require = 0)
    private static boolean jnc$isAgito(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralAgitoEntity;
    }

    /**
     * It receives the world and entity passed to execute and never cancels ci, so the original
     * procedure body always runs after it.
     */
    @Inject(method = "execute", at = @At("HEAD"))
    private static void jnc$onDieTenShadows(LevelAccessor world, Entity entity, CallbackInfo ci) {
        // With a null world or entity there is nothing to resolve, and the hook returns early.
        if (entity == null || world == null) return;

        // When an ambush Mahoraga vanishes, its owner gains the World-Cutting Slash
        if (entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity 
            || entity instanceof NeuralMahoragaEntity) {
            
            // Only a Mahoraga whose persistent data carries the Ambush key as true goes on to the
            // unlock; any other Mahoraga is skipped.
            if (entity.getPersistentData().m_128471_("Ambush")) {
                String ownerUuid = entity.getPersistentData().m_128461_("OWNER_UUID");
                // An empty OWNER_UUID string skips the world lookup entirely.
                if (!ownerUuid.isEmpty()) {
                    Entity owner = GetEntityFromUUIDProcedure.execute(world, ownerUuid);
                    // The owner must resolve to a neural Sukuna; a null result or any other entity
                    // type ends the hook without changes.
                    if (owner instanceof NeuralSukunaFushiguroEntity sukunaAI) {
                        // Update data accessor to unlock the skill
                        sukunaAI.m_20088_().m_135381_(NeuralSukunaFushiguroEntity.DATA_world_cut, true);
                        // Logs under the WORLD_SLASH_UNLOCKED reaction tag only after the flag has
                        // been set on this owner.
                        NeuralAILogger.logReaction(sukunaAI, "WORLD_SLASH_UNLOCKED", 
                            "Mahoraga provided the blueprint! World-Cutting Slash unlocked on Sukuna!");
                    }
                }
            }
        }
    }
}
