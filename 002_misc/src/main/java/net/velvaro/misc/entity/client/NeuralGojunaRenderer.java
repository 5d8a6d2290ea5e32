/*
 * Renders NeuralGojunaEntity with GeckoLib's GeoEntityRenderer, handing the superclass the context
 * and a new NeuralGojunaModel.
 */
package net.velvaro.misc.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralGojunaRenderer extends GeoEntityRenderer<NeuralGojunaEntity> {

    public NeuralGojunaRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralGojunaModel());
    }
}
