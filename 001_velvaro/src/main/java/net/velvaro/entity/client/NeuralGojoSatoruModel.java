/*
 * Tells GeckoLib to draw NeuralGojoSatoruEntity with the shared human geometry and animation files
 * from the "jujutsucraft" namespace. The texture path is built on each call from the entity's
 * getTexture() value.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralGojoSatoruModel extends GeoModel<NeuralGojoSatoruEntity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralGojoSatoruEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralGojoSatoruEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralGojoSatoruEntity entity) {
        // The path is rebuilt from entity state on every call, so a change to getTexture() shows
        // without a new model. For example, "gojo_satoru" gives
        // jujutsucraft:textures/entities/gojo_satoru.png.
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }
}
