/*
 * Supplies GeckoLib with one fixed geometry file and one fixed texture for every inoculation spike
 * block entity, whatever the instance or renderer asking. No animation file is given, and the
 * render type is a cutout that draws both faces. CorruptionSpikeRenderer builds one of these and
 * then hides or shows its "spike" bone on each frame.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.InoculationSpikeBlockEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

public class CorruptionSpikeModel extends GeoModel<InoculationSpikeBlockEntity> {
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "geo/corruption_spike.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/corruption_spike.png");

    /**
     * Both overloads of the model and texture getters return the same constants, so callers on
     * either signature get matching resources.
     */
    @Override
    public ResourceLocation getModelResource(InoculationSpikeBlockEntity animatable, GeoRenderer<InoculationSpikeBlockEntity> renderer) {
        return MODEL;
    }

    @Override
    public ResourceLocation getModelResource(InoculationSpikeBlockEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(InoculationSpikeBlockEntity animatable, GeoRenderer<InoculationSpikeBlockEntity> renderer) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getTextureResource(InoculationSpikeBlockEntity animatable) {
        return TEXTURE;
    }

    /**
     * Returns null instead of a location; the spike changes only through bone hiding in
     * CorruptionSpikeRenderer.
     */
    @Override
    public ResourceLocation getAnimationResource(InoculationSpikeBlockEntity animatable) {
        return null; // no animation file
    }

    /**
     * entityCutoutNoCull keeps or discards each texel by alpha and skips back-face culling, so
     * faces seen from behind still draw.
     */
    @Override
    public RenderType getRenderType(InoculationSpikeBlockEntity animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }
}
