// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoBlockEntity: holds only the members Mycomancy calls.
package software.bernie.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(0).tryTriggerAnimation(controllerName, animName);
    }
}
