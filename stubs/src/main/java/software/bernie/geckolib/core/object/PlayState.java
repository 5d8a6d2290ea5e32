// Stand-in for GeckoLib's software.bernie.geckolib.core.object.PlayState (4.x).
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
