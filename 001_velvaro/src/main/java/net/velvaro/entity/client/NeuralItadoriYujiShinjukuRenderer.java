/*
 * Client renderer that draws the Itadori Yuji Shinjuku neural mob through GeckoLib, using its own
 * NeuralItadoriYujiShinjukuModel instance.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralItadoriYujiShinjukuRenderer extends GeoEntityRenderer<NeuralItadoriYujiShinjukuEntity> {

    public NeuralItadoriYujiShinjukuRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralItadoriYujiShinjukuModel());
    }
}
