/*
 * GeckoLib model for the Rika2 neural mob. It points at fixed animation and geometry files in the
 * jujutsucraft namespace, and picks the texture per entity.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralRika2Entity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralRika2Model extends GeoModel<NeuralRika2Entity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralRika2Entity entity) {
        return new ResourceLocation("jujutsucraft", "animations/rika2.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralRika2Entity entity) {
        return new ResourceLocation("jujutsucraft", "geo/rika2.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralRika2Entity entity) {
        // The texture path is built from the entity's own getTexture() on each call. For example,
        // a value of "x" loads textures/entities/x.png.
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }
}
