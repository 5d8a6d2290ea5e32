/*
 * Tells GeckoLib to draw NeuralOkkotsuYutaCullingGameEntity with the shared human geometry and
 * animation files. The texture file name comes from the entity's getTexture() on each call, so
 * different instances can look different.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralOkkotsuYutaCullingGameModel extends GeoModel<NeuralOkkotsuYutaCullingGameEntity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralOkkotsuYutaCullingGameEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralOkkotsuYutaCullingGameEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralOkkotsuYutaCullingGameEntity entity) {
        // The returned value is inserted between the folder and the extension unchanged. For
        // example, "okkotsu_yuta" becomes jujutsucraft:textures/entities/okkotsu_yuta.png.
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }
}
