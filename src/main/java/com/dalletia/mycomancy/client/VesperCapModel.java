/*
 * Gives GeckoLib fixed geometry, texture and animation locations for the Vesper Cap; every getter
 * ignores the item instance and renderer and returns a shared constant, so all caps look and
 * animate alike.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.item.VesperCapItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

/** GeckoLib model for the Vesper Cap. */
public class VesperCapModel extends GeoModel<VesperCapItem> {
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "geo/vesper_cap.geo.json");
    /**
     * This path includes the "textures/" folder and the ".png" suffix, so it is a full file
     * location rather than a shortened texture id.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/vesper_cap.png");
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "animations/vesper_cap.animation.json");

    /**
     * The renderer-aware overload and the plain one return the same constant, so whichever one is
     * called, the same geometry loads.
     */
    @Override
    public ResourceLocation getModelResource(VesperCapItem animatable,
                                            GeoRenderer<VesperCapItem> renderer) {
        return MODEL;
    }

    @Override
    public ResourceLocation getModelResource(VesperCapItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(VesperCapItem animatable,
                                              GeoRenderer<VesperCapItem> renderer) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getTextureResource(VesperCapItem animatable) {
        return TEXTURE;
    }

    /**
     * Every cap uses this one animation file, whatever its state.
     */
    @Override
    public ResourceLocation getAnimationResource(VesperCapItem animatable) {
        return ANIMATION;
    }
}
