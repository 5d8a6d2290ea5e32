/*
 * Runs before MahoragaCutTheWorldProcedure.execute, never cancelling it. Once the Mahoraga
 * entity's cnt1 counter exceeds 10, it reads OWNER_UUID from the same persistent data, resolves
 * that owner through GetEntityFromUUIDProcedure, and, if the owner is a
 * NeuralSukunaFushiguroEntity, sets its synced world_cut flag, which DismantleProcedureMixin reads
 * to enable the perfect path.
 */
package net.velvaro.mixin.sukuna;

import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.MahoragaCutTheWorldProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.logging.NeuralAILogger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When Mahoraga transmits Cut-the-World blueprints to a Neural Sukuna owner,
 * that owner unlocks world_cut.
 */
@Mixin(value = MahoragaCutTheWorldProcedure.class, remap = false)
public class MahoragaCutTheWorldProcedureMixin {

    /**
     * HEAD without cancellable, so the original procedure always runs after this check.
     */
    @Inject(method = "execute", at = @At("HEAD"))
    private static void jnc$onMahoragaCutTheWorld(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        if (entity == null || world == null) {
            return;
        }
        // Strictly greater: cnt1 of 10 does nothing, 11 proceeds.
        if (entity.getPersistentData().m_128459_("cnt1") > 10.0) {
            String ownerUuid = entity.getPersistentData().m_128461_("OWNER_UUID");
            // An empty owner string skips the lookup, so unowned summons never unlock anything.
            if (!ownerUuid.isEmpty()) {
                Entity entity_owner = GetEntityFromUUIDProcedure.execute(world, ownerUuid);
                if (entity_owner instanceof NeuralSukunaFushiguroEntity neuralSukuna) {
                    // Setting and logging happen only while the flag is false, so later calls with
                    // cnt1 above 10 neither rewrite it nor log again.
                    if (!neuralSukuna.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_world_cut)) {
                        neuralSukuna.m_20088_().m_135381_(NeuralSukunaFushiguroEntity.DATA_world_cut, true);
                        NeuralAILogger.logReaction(neuralSukuna, "WORLD_SLASH_UNLOCKED",
                                "Mahoraga transmitted the World-Cutting Slash blueprint to Neural Sukuna!");
                    }
                }
            }
        }
    }
}
