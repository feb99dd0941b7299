// Stand-in for GeckoLib's software.bernie.geckolib.animation.PlayState: holds only the members Mycomancy calls.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE, STOP
}
