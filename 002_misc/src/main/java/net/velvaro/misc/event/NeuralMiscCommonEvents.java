/*
 * Mod-bus handlers that register the Gojuna's attribute set and its spawn placement rule, and add
 * its spawn egg to two creative tabs. The placement rule replaces any earlier one: it rejects a
 * spawn while an active neural Gojuna already exists on the server, and otherwise defers to
 * SpawnLevel5Procedure.
 */
package net.velvaro.misc.event;

import net.mcreator.jujutsucraft.procedures.SpawnLevel5Procedure;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvaro.init.JNCCreativeTabs;
import net.velvaro.misc.NeuralMisc;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;
import net.velvaro.misc.init.NeuralMiscEntities;
import net.velvaro.misc.init.NeuralMiscItems;
import net.velvaro.util.NeuralMobHelper;

@Mod.EventBusSubscriber(modid = NeuralMisc.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class NeuralMiscCommonEvents {

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Without this entry the entity type has no attribute map.
        event.put(NeuralMiscEntities.NEURAL_GOJUNA.get(), NeuralGojunaEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // REPLACE discards any predicate registered earlier for this type instead of combining
        // with it. The single-Gojuna limit and SpawnLevel5Procedure are therefore the only checks.
        event.register(NeuralMiscEntities.NEURAL_GOJUNA.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, world, reason, pos, random) -> {
            // The one-at-a-time check needs a ServerLevel to reach the server. For any other
            // accessor it is skipped, and SpawnLevel5Procedure alone decides.
            if (world instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                if (NeuralMobHelper.hasActiveNeuralMobOfType(serverLevel.m_7654_(), NeuralMiscEntities.NEURAL_GOJUNA.get())) {
                    return false;
                }
            }
            return SpawnLevel5Procedure.execute(world);
        }, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    @SubscribeEvent
    public static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by reference, so the egg lands in exactly these two tabs.
        if (event.getTabKey() == CreativeModeTabs.f_256731_ || event.getTabKey() == JNCCreativeTabs.JNC_TAB.getKey()) {
            event.accept(NeuralMiscItems.NEURAL_GOJUNA_SPAWN_EGG);
        }
    }
}
