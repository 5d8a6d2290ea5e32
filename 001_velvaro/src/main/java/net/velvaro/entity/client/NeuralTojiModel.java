/*
 * Tells GeckoLib to draw NeuralTojiEntity with the shared human geometry and animation files from
 * "jujutsucraft". The texture is always fushiguro_toji.png, whatever the entity's state.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralTojiEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralTojiModel extends GeoModel<NeuralTojiEntity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralTojiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralTojiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralTojiEntity entity) {
        // A fixed texture is used here, so getTexture() on the entity has no effect on how this
        // mob is drawn.
        return new ResourceLocation("jujutsucraft", "textures/entities/fushiguro_toji.png");
    }
}
