/*
 * Client renderer that draws the Sukuna Fushiguro neural mob through GeckoLib, using its own
 * NeuralSukunaFushiguroModel instance.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralSukunaFushiguroRenderer extends GeoEntityRenderer<NeuralSukunaFushiguroEntity> {

    public NeuralSukunaFushiguroRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralSukunaFushiguroModel());
    }
}
