/*
 * Points GeckoLib at the lazulina block entity's fixed geometry, texture and animation files, and
 * picks an emissive translucent render type. Every method ignores the instance and the renderer it
 * is given.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.LazulinaBlockEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

public class LazulinaModel extends GeoModel<LazulinaBlockEntity> {

    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "geo/lazulina.geo.json");

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/lazulina_mushroom.png");

    private static final ResourceLocation ANIMATIONS =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "animations/lazulina.animation.json");

    /**
     * This overload and the one without a renderer return the same location, so whichever one
     * GeckoLib calls, the model is the same.
     */
    @Override
    public ResourceLocation getModelResource(LazulinaBlockEntity animatable, GeoRenderer<LazulinaBlockEntity> renderer) {
        return MODEL;
    }

    @Override
    public ResourceLocation getModelResource(LazulinaBlockEntity animatable) {
        return MODEL;
    }

    /**
     * Both texture overloads likewise return the one texture, and getRenderType is then handed
     * that texture.
     */
    @Override
    public ResourceLocation getTextureResource(LazulinaBlockEntity animatable, GeoRenderer<LazulinaBlockEntity> renderer) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getTextureResource(LazulinaBlockEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(LazulinaBlockEntity animatable) {
        return ANIMATIONS;
    }

    @Override
    public RenderType getRenderType(LazulinaBlockEntity animatable, ResourceLocation texture) {
        // The texture's alpha is kept, and the model is drawn as emissive rather than only by
        // world light.
        return RenderType.entityTranslucentEmissive(texture);
    }
}
