// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimationController (4.x): the current animation and its state.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected RawAnimation currentRawAnimation;
    protected State animationState = State.STOPPED;
    protected boolean needsAnimationReload = false;

    /**
     * Ignores all four arguments and never calls the handler, whereas GeckoLib's controller keeps
     * them and runs the handler each frame to choose the animation.
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
    }

    public State getAnimationState() {
        return this.animationState;
    }

    /** The next setAnimation restarts the animation even if it is the same one. */
    public void forceAnimationReset() {
        this.needsAnimationReload = true;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        if (this.needsAnimationReload || rawAnimation != this.currentRawAnimation) {
            this.currentRawAnimation = rawAnimation;
            this.animationState = State.RUNNING;
            this.needsAnimationReload = false;
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING,
        STOPPED
    }
}
