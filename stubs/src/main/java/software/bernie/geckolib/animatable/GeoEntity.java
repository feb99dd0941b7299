// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoEntity: holds only the members Mycomancy calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        long id = this instanceof Entity e ? e.getId() : 0;
        getAnimatableInstanceCache().getManagerForId(id).tryTriggerAnimation(controllerName, animName);
    }
}
