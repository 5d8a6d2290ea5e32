// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimationState (4.x): what a predicate sees each frame.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final float limbSwingAmount;
    private final float partialTick;
    private final boolean isMoving;
    private final AnimationController<T> controller;

    public AnimationState(float limbSwingAmount, float partialTick, boolean isMoving, AnimationController<T> controller) {
        this.limbSwingAmount = limbSwingAmount;
        this.partialTick = partialTick;
        this.isMoving = isMoving;
        this.controller = controller;
    }

    public float getLimbSwingAmount() {
        return this.limbSwingAmount;
    }

    public float getPartialTick() {
        return this.partialTick;
    }

    public boolean isMoving() {
        return this.isMoving;
    }

    public AnimationController<T> getController() {
        return this.controller;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        this.controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
