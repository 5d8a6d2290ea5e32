/*
 * Supplies GeckoLib with the Gojuna's resource paths. Animation and geometry come from the shared
 * human files in the jujutsucraft namespace, while the texture is this mod's gojuna.png. Every
 * getter ignores its entity argument, so all Gojunas look alike.
 */
package net.velvaro.misc.entity.client;

import net.minecraft.resources.ResourceLocation;
import net.velvaro.misc.entity.mob.NeuralGojunaEntity;

import software.bernie.geckolib.model.GeoModel;

public class NeuralGojunaModel extends GeoModel<NeuralGojunaEntity> {

    @Override
    public ResourceLocation getAnimationResource(NeuralGojunaEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(NeuralGojunaEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NeuralGojunaEntity entity) {
        return new ResourceLocation("neural_misc", "textures/entities/gojuna.png");
    }
}
