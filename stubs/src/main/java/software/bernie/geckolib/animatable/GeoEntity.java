// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoEntity (4.x): a GeoAnimatable entity.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return entity instanceof Entity e ? e.f_19797_ : 0;
    }
}
