/*
 * Client renderer that draws the Rika2 neural mob through GeckoLib, with a NeuralRika2Model
 * supplying its files.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralRika2Entity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralRika2Renderer extends GeoEntityRenderer<NeuralRika2Entity> {

    public NeuralRika2Renderer(EntityRendererProvider.Context context) {
        super(context, new NeuralRika2Model());
    }
}
