// Stand-in for GeckoLib's software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache (4.x): an animatable's animation data (none here).
package software.bernie.geckolib.core.animatable.instance;

/**
 * This stub holds nothing, unlike GeckoLib's cache of managers.
 */
public class AnimatableInstanceCache {
}
