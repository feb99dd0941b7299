// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationController: holds only the members Mycomancy calls (state only, no keyframes).
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerable = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerable.put(animName, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerable.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        return true;
    }

    public void stopTriggeredAnimation() {
        triggeredAnimation = null;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    /** Runs the state handler once, as a frame would; a triggered animation overrides it. */
    public PlayState process(AnimationState<T> state) {
        // With no keyframes a triggered animation never ends here and holds until
        // stopTriggeredAnimation; GeckoLib clears a play-once trigger when it finishes and returns
        // to the handler.
        if (triggeredAnimation != null) {
            currentAnimation = triggeredAnimation;
            return PlayState.CONTINUE;
        }
        PlayState result = handler.handle(state.withController(this));
        if (result == PlayState.STOP) currentAnimation = null;
        return result;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
