/*
 * Gives GeckoLib one fixed geometry, texture and animation file for every fermenter block entity,
 * whatever the instance or renderer asking. It draws them with a translucent render type.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.FermenterBlockEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

public class FermenterModel extends GeoModel<FermenterBlockEntity> {
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "geo/fermenter.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/fermenter.png");
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "animations/fermenter.animation.json");

    /**
     * Both overloads of the model and texture getters return the same constants, so callers on
     * either signature get matching resources.
     */
    @Override
    public ResourceLocation getModelResource(FermenterBlockEntity animatable, GeoRenderer<FermenterBlockEntity> renderer) {
        return MODEL;
    }

    @Override
    public ResourceLocation getModelResource(FermenterBlockEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(FermenterBlockEntity animatable, GeoRenderer<FermenterBlockEntity> renderer) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getTextureResource(FermenterBlockEntity animatable) {
        return TEXTURE;
    }

    /**
     * Unlike the spike model, this one points GeckoLib at an animation file, so animations defined
     * there can play on the fermenter.
     */
    @Override
    public ResourceLocation getAnimationResource(FermenterBlockEntity animatable) {
        return ANIMATION;
    }

    /**
     * entityTranslucent blends partly transparent texels with what lies behind, where a cutout
     * type would only keep or drop each texel.
     */
    @Override
    public RenderType getRenderType(FermenterBlockEntity animatable, ResourceLocation texture) {
        return RenderType.entityTranslucent(texture);
    }
}
