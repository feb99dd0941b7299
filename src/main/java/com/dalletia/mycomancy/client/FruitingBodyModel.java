/*
 * Gives GeckoLib one fixed geometry, texture and animation file for every fruiting body block
 * entity, whatever the instance or renderer asking. It draws them with a translucent render type.
 * FruitingBodyRenderer creates one per renderer instance, including the one held by the item
 * renderer.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.FruitingBodyBlockEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

public class FruitingBodyModel extends GeoModel<FruitingBodyBlockEntity> {
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "geo/fruiting_body.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/fruiting_body.png");
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "animations/fruiting_body.animation.json");

    /**
     * Both overloads of the model and texture getters return the same constants, so callers on
     * either signature get matching resources.
     */
    @Override
    public ResourceLocation getModelResource(FruitingBodyBlockEntity animatable, GeoRenderer<FruitingBodyBlockEntity> renderer) {
        return MODEL;
    }

    @Override
    public ResourceLocation getModelResource(FruitingBodyBlockEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(FruitingBodyBlockEntity animatable, GeoRenderer<FruitingBodyBlockEntity> renderer) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getTextureResource(FruitingBodyBlockEntity animatable) {
        return TEXTURE;
    }

    /**
     * Supplying an animation file lets GeckoLib play animations defined there on the fruiting
     * body.
     */
    @Override
    public ResourceLocation getAnimationResource(FruitingBodyBlockEntity animatable) {
        return ANIMATION;
    }

    /**
     * entityTranslucent blends partly transparent texels with what lies behind, where a cutout
     * type would only keep or drop each texel.
     */
    @Override
    public RenderType getRenderType(FruitingBodyBlockEntity animatable, ResourceLocation texture) {
        return RenderType.entityTranslucent(texture);
    }
}
