// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimationController (4.x): runs its predicate, tracks the current animation and state.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    /** No animation files are read here, so a play-once stage lasts this many ticks. */
    public static final int PLAY_ONCE_TICKS = 20;

    protected final T animatable;
    protected final String name;
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    protected RawAnimation currentRawAnimation;
    protected State animationState = State.STOPPED;
    protected boolean needsAnimationReload = false;
    protected double startTick;
    protected double tick;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return this.name;
    }

    public State getAnimationState() {
        return this.animationState;
    }

    public RawAnimation getCurrentRawAnimation() {
        return this.currentRawAnimation;
    }

    /** The next setAnimation restarts the animation even if it is the same one. */
    public void forceAnimationReset() {
        this.needsAnimationReload = true;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (this.needsAnimationReload || !rawAnimation.equals(this.currentRawAnimation)) {
            this.currentRawAnimation = rawAnimation;
            this.startTick = this.tick;
            this.animationState = State.RUNNING;
            this.needsAnimationReload = false;
        }
    }

    public void stop() {
        this.animationState = State.STOPPED;
    }

    /** One frame: ends finished play-once animations, then asks the predicate what to play. */
    public void process(AnimationState<T> state) {
        this.tick = this.animatable.getTick(this.animatable) + state.getPartialTick();
        if (this.animationState == State.RUNNING && this.currentRawAnimation != null
                && this.tick - this.startTick >= lengthOf(this.currentRawAnimation)) {
            this.animationState = State.STOPPED;
        }
        state.withController(this);
        if (this.stateHandler.handle(state) == PlayState.STOP) {
            this.animationState = State.STOPPED;
            this.currentRawAnimation = null;
        }
    }

    private static double lengthOf(RawAnimation animation) {
        double length = 0;
        for (RawAnimation.Stage stage : animation.getAnimationStages()) {
            if (stage.loop()) {
                return Double.POSITIVE_INFINITY;
            }
            length += PLAY_ONCE_TICKS;
        }
        return length;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING,
        TRANSITIONING,
        PAUSED,
        STOPPED
    }
}
