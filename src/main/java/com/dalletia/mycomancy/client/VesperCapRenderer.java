package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.item.VesperCapItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/** GeckoLib item renderer for the Vesper Cap. */
public class VesperCapRenderer extends GeoItemRenderer<VesperCapItem> {
    public VesperCapRenderer() {
        // The glow layer draws the cap's emissive parts over the base model.
        super(new VesperCapModel());
        // Glowmask layer for the cap's emissive parts.
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }
}
