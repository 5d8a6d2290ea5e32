// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoEntityRenderer (4.x): holds the model; draws nothing, runs the animation predicates on request.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    /** GeckoLib's default motion threshold for AnimationState.isMoving. */
    public static final float MOTION_THRESHOLD = 0.015f;

    protected final GeoModel<T> model;
    protected float scaleWidth = 1.0f;
    protected float scaleHeight = 1.0f;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return this.model;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    public ResourceLocation getTextureLocation(T animatable) {
        return this.model.getTextureResource(animatable);
    }

    /** Stand-in helper: what GeckoLib does before drawing a frame — build the AnimationState and run every controller. */
    public void animate(T animatable, float partialTick) {
        animateEntity(animatable, partialTick);
    }

    /**
     * Runs the animatable's controllers once. Limb swing amount comes from the horizontal speed (vanilla's
     * walk animation: min(1, speed * 4)); isMoving as in GeckoLib: average horizontal speed >= 0.015 and some limb swing.
     */
    public static <E extends Entity & GeoAnimatable> AnimationState<E> animateEntity(E animatable, float partialTick) {
        Vec3 velocity = animatable.m_20184_();
        double dx = velocity.f_82479_;
        double dz = velocity.f_82481_;
        float limbSwingAmount = (float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0);
        float limbSwing = animatable.f_19797_ * limbSwingAmount;
        float avgVelocity = (float) (Math.abs(dx) + Math.abs(dz)) / 2.0f;
        AnimationState<E> state = new AnimationState<>(animatable, limbSwing, limbSwingAmount, partialTick,
                avgVelocity >= MOTION_THRESHOLD && limbSwingAmount != 0.0f);
        AnimatableManager<E> manager = animatable.getAnimatableInstanceCache().getManagerForId(animatable.m_19879_());
        manager.processAnimations(state);
        return state;
    }
}
