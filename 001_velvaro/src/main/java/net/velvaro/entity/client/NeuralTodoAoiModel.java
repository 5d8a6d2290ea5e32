package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralTodoAoiEntity;

import software.bernie.geckolib.model.GeoModel;

/**
 * Unlike the others here, it uses its own geo and animation files instead of the shared human
 * ones. All three files must exist under jujutsucraft.
 */
public class NeuralTodoAoiModel extends GeoModel<NeuralTodoAoiEntity> {
    @Override
    public ResourceLocation getAnimationResource(NeuralTodoAoiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/todo_aoi.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralTodoAoiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/todo_aoi.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralTodoAoiEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/todo_aoi.png");
    }
}
