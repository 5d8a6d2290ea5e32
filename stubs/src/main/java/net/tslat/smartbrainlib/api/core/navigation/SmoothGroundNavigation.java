// Replacement for SmartBrainLib's net.tslat.smartbrainlib.api.core.navigation.SmoothGroundNavigation: the straight-line ground navigation.
package net.tslat.smartbrainlib.api.core.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;

/**
 * Adds nothing to GroundPathNavigation, unlike SmartBrainLib's class, which changes how the path
 * is followed to smooth the mob's movement.
 */
public class SmoothGroundNavigation extends GroundPathNavigation {
    public SmoothGroundNavigation(Mob mob, Level level) {
        super(mob, level);
    }
}
