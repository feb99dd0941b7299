/*
 * Renders the root claw item through GeckoLib using RootClawModel, passing each bone to the
 * library except the one named arm_placeholder.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.item.RootClawItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/** Hides the placeholder arm bone. */
public class RootClawRenderer extends GeoItemRenderer<RootClawItem> {

    public RootClawRenderer() {
        super(new RootClawModel());
    }

    @Override
    public void renderRecursively(PoseStack poseStack, RootClawItem animatable, GeoBone bone, RenderType renderType,
                                  MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                                  float partialTick, int packedLight, int packedOverlay, int colour) {
        // Skipping the super call also skips this bone's children, since the library recurses into
        // them from there.
        if (!bone.getName().equals("arm_placeholder")) {
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                    partialTick, packedLight, packedOverlay, colour);
        }
    }
}
