/*
 * GeckoLib model for the Mahoraga neural mob. It points at fixed animation and geometry files in
 * the jujutsucraft namespace, and picks the texture per entity.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralMahoragaEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralMahoragaModel extends GeoModel<NeuralMahoragaEntity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralMahoragaEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/mahoraga.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralMahoragaEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/mahoraga.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralMahoragaEntity entity) {
        // The texture path is built from the entity's own getTexture() on each call. For example,
        // a value of "x" loads textures/entities/x.png.
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }
}
