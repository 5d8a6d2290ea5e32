/*
 * Tells GeckoLib to draw NeuralSukunaFushiguroEntity with the shared human geometry and animation
 * files from "jujutsucraft". The texture is chosen per instance from the entity's getTexture()
 * value whenever the renderer asks.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralSukunaFushiguroModel extends GeoModel<NeuralSukunaFushiguroEntity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralSukunaFushiguroEntity animatable) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralSukunaFushiguroEntity animatable) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralSukunaFushiguroEntity animatable) {
        // No extension or folder is expected in getTexture(). For example, "sukuna" resolves to
        // jujutsucraft:textures/entities/sukuna.png.
        return new ResourceLocation("jujutsucraft", "textures/entities/" + animatable.getTexture() + ".png");
    }
}
