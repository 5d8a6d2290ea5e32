/*
 * Client renderer that draws the Okkotsu Yuta Culling Game neural mob through GeckoLib, using its
 * own NeuralOkkotsuYutaCullingGameModel instance.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralOkkotsuYutaCullingGameRenderer extends GeoEntityRenderer<NeuralOkkotsuYutaCullingGameEntity> {

    public NeuralOkkotsuYutaCullingGameRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralOkkotsuYutaCullingGameModel());
    }
}
