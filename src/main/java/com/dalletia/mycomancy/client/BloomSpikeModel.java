/*
 * Supplies GeckoLib with fixed model and texture locations in the mod's namespace, a null
 * animation location and a cutout no-cull render type. No method reads the block entity it is
 * given, so every spike shares one model, one texture and one render type.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.BloomSpikeBlockEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

/**
 * GeckoLib model for the bloom spike: the {@code corruption_spike.geo.json} model and its texture,
 * with no animations.
 */
public class BloomSpikeModel extends GeoModel<BloomSpikeBlockEntity> {
    /**
     * Built once; both getModelResource overloads below return this same instance, so the two
     * lookups cannot disagree.
     */
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "geo/corruption_spike.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/corruption_spike.png");

    @Override
    public ResourceLocation getModelResource(BloomSpikeBlockEntity animatable, GeoRenderer<BloomSpikeBlockEntity> renderer) {
        return MODEL;
    }

    @Override
    public ResourceLocation getModelResource(BloomSpikeBlockEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BloomSpikeBlockEntity animatable, GeoRenderer<BloomSpikeBlockEntity> renderer) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getTextureResource(BloomSpikeBlockEntity animatable) {
        return TEXTURE;
    }

    /**
     * Returning null leaves the spike without an animation file.
     */
    @Override
    public ResourceLocation getAnimationResource(BloomSpikeBlockEntity animatable) {
        return null;
    }

    /**
     * Cutout keeps each texel fully drawn or fully discarded, and no-cull also draws back faces,
     * so the spike's faces show from either side.
     */
    @Override
    public RenderType getRenderType(BloomSpikeBlockEntity animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }
}
