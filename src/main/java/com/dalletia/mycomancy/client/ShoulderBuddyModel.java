/*
 * Points GeckoLib at the shoulder buddy's model, texture and animation files, with both overload
 * pairs returning the same constants. On each animation pass it also hides the body and legs while
 * the entity reports it is perched.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.entity.ShoulderBuddy;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

public class ShoulderBuddyModel extends GeoModel<ShoulderBuddy> {

    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "geo/shoulder_buddy.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/shoulder_buddy.png");
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "animations/shoulder_buddy.animation.json");

    @Override public ResourceLocation getModelResource(ShoulderBuddy animatable, GeoRenderer<ShoulderBuddy> renderer) {
        return MODEL;
    }

    @Override public ResourceLocation getModelResource(ShoulderBuddy animatable) {
        return MODEL;
    }

    @Override public ResourceLocation getTextureResource(ShoulderBuddy animatable, GeoRenderer<ShoulderBuddy> renderer) {
        return TEXTURE;
    }

    @Override public ResourceLocation getTextureResource(ShoulderBuddy animatable) {
        return TEXTURE;
    }

    @Override public ResourceLocation getAnimationResource(ShoulderBuddy animatable) {
        return ANIMATION;
    }

    /**
     * The hidden flags are set both ways on every pass, so a buddy that stops perching shows its
     * body and legs again.
     */
    @Override
    public void setCustomAnimations(ShoulderBuddy animatable, long instanceId, AnimationState<ShoulderBuddy> state) {
        // While perched the body and legs are hidden; the body's children stay shown.
        boolean perched = animatable.isPerched();
        getBone("body").ifPresent(b -> {
            b.setHidden(perched);
            // Order matters: GeckoLib's setHidden also sets the children flag, so clearing it has
            // to come after.
            b.setChildrenHidden(false);
        });
        // ifPresent skips a bone the model lacks; the name is matched with its capital L exactly
        // as written.
        getBone("Legs").ifPresent(b -> b.setHidden(perched));
    }
}
