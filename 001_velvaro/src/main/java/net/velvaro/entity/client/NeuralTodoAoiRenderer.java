package net.velvaro.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.velvaro.entity.mob.NeuralTodoAoiEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws NeuralTodoAoiEntity with GeckoLib, using NeuralTodoAoiModel's resources.
 */
public class NeuralTodoAoiRenderer extends GeoEntityRenderer<NeuralTodoAoiEntity> {

    public NeuralTodoAoiRenderer(EntityRendererProvider.Context context) {
        super(context, new NeuralTodoAoiModel());
    }
}
