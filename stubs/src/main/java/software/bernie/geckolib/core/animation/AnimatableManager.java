// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimatableManager (4.x): only its ControllerRegistrar.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimatableManager {
    /** Collects an animatable's controllers. */
    public static final class ControllerRegistrar {
        private final List<AnimationController<?>> controllers = new ArrayList<>();

        public ControllerRegistrar add(AnimationController<?>... newControllers) {
            this.controllers.addAll(List.of(newControllers));
            return this;
        }
    }
}
