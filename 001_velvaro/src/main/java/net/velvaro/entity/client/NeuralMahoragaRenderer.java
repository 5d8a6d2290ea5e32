/*
 * Client renderer that draws the Mahoraga neural mob through GeckoLib, with a NeuralMahoragaModel
 * supplying its files.
 */
package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralMahoragaEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NeuralMahoragaRenderer extends GeoEntityRenderer<NeuralMahoragaEntity> {

    public NeuralMahoragaRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralMahoragaModel());
    }
}
