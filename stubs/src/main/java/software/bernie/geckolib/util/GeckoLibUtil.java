// Stand-in for GeckoLib's software.bernie.geckolib.util.GeckoLibUtil (4.x): creates instance caches.
package software.bernie.geckolib.util;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil {
    private GeckoLibUtil() {
    }

    /**
     * Ignores the animatable and returns an empty cache, unlike GeckoLib, which builds a cache
     * tied to the given animatable.
     */
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return new AnimatableInstanceCache();
    }
}
