// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimatableManager (4.x): the controllers of one animatable.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<? extends GeoAnimatable> controller : registrar.controllers()) {
            this.controllers.put(controller.getName(), (AnimationController<T>) controller);
        }
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return Collections.unmodifiableMap(this.controllers);
    }

    /** Stand-in helper: runs every controller's predicate once with the given state. */
    public void processAnimations(AnimationState<T> state) {
        for (AnimationController<T> controller : this.controllers.values()) {
            controller.process(state);
        }
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... newControllers) {
            this.controllers.addAll(List.of(newControllers));
            return this;
        }
    }
}
