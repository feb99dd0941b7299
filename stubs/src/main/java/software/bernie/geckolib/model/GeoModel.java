// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel: holds only the members Mycomancy calls (no .geo.json is read: the baked model has no bones).
package software.bernie.geckolib.model;

import java.util.ArrayList;
import java.util.Optional;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;

public abstract class GeoModel<T extends GeoAnimatable> {
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public ResourceLocation getModelResource(T animatable, GeoRenderer<T> renderer) {
        return getModelResource(animatable);
    }

    public ResourceLocation getTextureResource(T animatable, GeoRenderer<T> renderer) {
        return getTextureResource(animatable);
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /**
     * The location is ignored: one empty model is made and reused, where GeckoLib looks the model
     * up in its cache and throws if it is missing.
     */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        if (currentModel == null) currentModel = new BakedGeoModel(new ArrayList<>());
        return currentModel;
    }

    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : currentModel.getBone(name);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    /** Runs every controller's state handler for this instance, then the custom animations. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController controller : manager.getAnimationControllers().values()) {
            controller.process(new AnimationState<>(animatable, 0, 0, animationState.getPartialTick(), animationState.isMoving()));
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }
}
