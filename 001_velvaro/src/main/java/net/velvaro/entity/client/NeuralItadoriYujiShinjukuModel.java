/*
 * Tells GeckoLib to draw NeuralItadoriYujiShinjukuEntity with the shared human geometry and
 * animation files from the "jujutsucraft" namespace. All three resources are fixed paths, and the
 * entity passed in is never read.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralItadoriYujiShinjukuModel extends GeoModel<NeuralItadoriYujiShinjukuEntity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralItadoriYujiShinjukuEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralItadoriYujiShinjukuEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralItadoriYujiShinjukuEntity entity) {
        // Unlike the Gojo, Okkotsu and Sukuna models, the texture ignores the entity, so every
        // instance draws with itadori_yuji.png.
        return new ResourceLocation("jujutsucraft", "textures/entities/itadori_yuji.png");
    }
}
