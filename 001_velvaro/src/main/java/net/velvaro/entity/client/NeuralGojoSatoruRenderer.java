/*
 * Client renderer that draws the Gojo Satoru neural mob through GeckoLib, using its own
 * NeuralGojoSatoruModel instance.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralGojoSatoruRenderer extends GeoEntityRenderer<NeuralGojoSatoruEntity> {

    public NeuralGojoSatoruRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralGojoSatoruModel());
    }
}
