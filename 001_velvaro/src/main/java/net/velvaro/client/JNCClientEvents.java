/*
 * Registers one entity renderer factory for each of ten neural entity types when Forge's
 * renderer-registration event fires. The subscriber annotation puts the class on the mod event bus
 * and limits it to the client distribution, so the renderer classes are only loaded where
 * rendering happens.
 */
package net.velvaro.client;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvaro.entity.client.NeuralAgitoRenderer;
import net.velvaro.entity.client.NeuralGojoSatoruRenderer;
import net.velvaro.entity.client.NeuralItadoriYujiShinjukuRenderer;
import net.velvaro.entity.client.NeuralMahoragaRenderer;
import net.velvaro.entity.client.NeuralOkkotsuYutaCullingGameRenderer;
import net.velvaro.entity.client.NeuralRika2Renderer;
import net.velvaro.entity.client.NeuralSukunaFushiguroRenderer;
import net.velvaro.entity.client.NeuralSukunaRenderer;
import net.velvaro.entity.client.NeuralTodoAoiRenderer;
import net.velvaro.entity.client.NeuralTojiRenderer;
import net.velvaro.init.JNCEntities;

@Mod.EventBusSubscriber(modid = "jneuralc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class JNCClientEvents {
  @SubscribeEvent
  public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
    // Each line pairs a registry object from JNCEntities with a renderer constructor reference;
    // get() runs while the event is handled, so every entity type must already be registered by
    // then. The raw EntityType cast lets the constructor reference be accepted without spelling
    // out each entity's generic type.
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_TOJI.get(), NeuralTojiRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_MAHORAGA.get(), NeuralMahoragaRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_AGITO.get(), NeuralAgitoRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_SUKUNA.get(), NeuralSukunaRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_SUKUNA_FUSHIGURO.get(), NeuralSukunaFushiguroRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_GOJO.get(), NeuralGojoSatoruRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_YUJI.get(), NeuralItadoriYujiShinjukuRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_TODO.get(), NeuralTodoAoiRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_YUTA.get(), NeuralOkkotsuYutaCullingGameRenderer::new);
    event.registerEntityRenderer((EntityType) JNCEntities.NEURAL_RIKA.get(), NeuralRika2Renderer::new);
  }
}
