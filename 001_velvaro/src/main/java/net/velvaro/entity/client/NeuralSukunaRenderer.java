/*
 * Client renderer that draws the Sukuna neural mob through GeckoLib, using its own
 * NeuralSukunaModel instance.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralSukunaEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralSukunaRenderer extends GeoEntityRenderer<NeuralSukunaEntity> {

    public NeuralSukunaRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralSukunaModel());
    }
}
