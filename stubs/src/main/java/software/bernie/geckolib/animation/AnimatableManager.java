// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimatableManager: holds only the members Mycomancy calls.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<?> c : registrar.controllers()) controllers.put(c.getName(), c);
    }

    public Map<String, AnimationController<?>> getAnimationControllers() {
        return controllers;
    }

    public void tryTriggerAnimation(String controllerName, String animName) {
        for (AnimationController<?> c : controllers.values()) {
            if ((controllerName == null || c.getName().equals(controllerName)) && c.tryTriggerAnimation(animName)) return;
        }
    }

    public void stopTriggeredAnimation(String controllerName, String animName) {
        AnimationController<?> c = controllers.get(controllerName);
        if (c != null) c.stopTriggeredAnimation();
    }

    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... toAdd) {
            controllers.addAll(List.of(toAdd));
            return this;
        }
    }
}
