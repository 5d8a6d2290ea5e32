/*
 * GeckoLib model for the Agito neural mob. It points at fixed animation and geometry files in the
 * jujutsucraft namespace, and picks the texture per entity.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralAgitoEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralAgitoModel extends GeoModel<NeuralAgitoEntity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralAgitoEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/merged_beast_agito.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralAgitoEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/merged_beast_agito.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralAgitoEntity entity) {
        // The texture path is built from the entity's own getTexture() on each call. For example,
        // a value of "x" loads textures/entities/x.png.
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }
}
