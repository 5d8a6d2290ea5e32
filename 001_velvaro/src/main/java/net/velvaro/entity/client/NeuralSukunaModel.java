/*
 * Tells GeckoLib to draw NeuralSukunaEntity with the shared human geometry and animation files.
 * The texture path is built on each call from the entity's getTexture() value, the same way as the
 * Sukuna Fushiguro model.
 */
package net.velvaro.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.entity.mob.NeuralSukunaEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralSukunaModel extends GeoModel<NeuralSukunaEntity> {
    @Override
    public ResourceLocation getAnimationResource(NeuralSukunaEntity animatable) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralSukunaEntity animatable) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralSukunaEntity animatable) {

        // For example, "sukuna" yields jujutsucraft:textures/entities/sukuna.png. The entity fully
        // controls which file under that folder is used.
        return new ResourceLocation("jujutsucraft", "textures/entities/"+animatable.getTexture()+".png");
    }
}
