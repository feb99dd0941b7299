/*
 * Gives GeckoLib fixed asset locations for the root claw item. The overloads that take a renderer
 * and the ones that don't return the same constants, so every lookup resolves to one model and one
 * texture.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.item.RootClawItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Model and texture for the root claw; it has no animations. */
public class RootClawModel extends GeoModel<RootClawItem> {

    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "geo/root_claw.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/root_claw.png");

    @Override public ResourceLocation getModelResource(RootClawItem animatable, GeoRenderer<RootClawItem> renderer) {
        return MODEL;
    }

    @Override public ResourceLocation getModelResource(RootClawItem animatable) {
        return MODEL;
    }

    @Override public ResourceLocation getTextureResource(RootClawItem animatable, GeoRenderer<RootClawItem> renderer) {
        return TEXTURE;
    }

    @Override public ResourceLocation getTextureResource(RootClawItem animatable) {
        return TEXTURE;
    }

    /**
     * Null stands for no animation file, as the claw is drawn static.
     */
    @Override public ResourceLocation getAnimationResource(RootClawItem animatable) {
        return null;
    }
}
