/*
 * Client renderer that draws the Toji neural mob through GeckoLib, using its own NeuralTojiModel
 * instance.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralTojiEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralTojiRenderer extends GeoEntityRenderer<NeuralTojiEntity> {

    public NeuralTojiRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralTojiModel());
    }
}
