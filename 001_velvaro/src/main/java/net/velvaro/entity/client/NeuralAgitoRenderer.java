/*
 * Client renderer that draws the Agito neural mob through GeckoLib, with a NeuralAgitoModel
 * supplying its files.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralAgitoEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralAgitoRenderer extends GeoEntityRenderer<NeuralAgitoEntity> {

    public NeuralAgitoRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralAgitoModel());
    }
}
