/*
 * On the client only, binds the Gojuna entity type to NeuralGojunaRenderer during the mod-bus
 * renderer registration event.
 */
package net.velvaro.misc.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvaro.misc.NeuralMisc;
import net.velvaro.misc.entity.client.NeuralGojunaRenderer;
import net.velvaro.misc.init.NeuralMiscEntities;

@Mod.EventBusSubscriber(modid = NeuralMisc.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class NeuralMiscClientEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The renderer is passed as a constructor reference, a factory, rather than as an
        // instance.
        event.registerEntityRenderer(NeuralMiscEntities.NEURAL_GOJUNA.get(), NeuralGojunaRenderer::new);
    }
}
