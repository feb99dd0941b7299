/*
 * Draws the geastrum as an item by calling GeastrumRenderer's static body routine and its four arm
 * routines in turn, all into the same buffer. Every call gets the same matrix and light, so each
 * arm's placement comes from GeastrumRenderer's own vertex coordinates, not from pose changes made
 * here. The stack, display context and overlay are never read.
 */
package com.dalletia.mycomancy.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/** Item renderer for the geastrum — draws the body and all 4 arms into one buffer. */
public class GeastrumItemRenderer extends BlockEntityWithoutLevelRenderer {
    public GeastrumItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                             MultiBufferSource buf, int light, int overlay) {
        // The no-cull cutout type skips back-face culling, so arm and body faces seen from behind
        // still draw.
        VertexConsumer vc = buf.getBuffer(RenderType.entityCutoutNoCull(GeastrumRenderer.TEXTURE));
        Matrix4f m = ps.last().pose();
        // The body is drawn first, then west, east, north and south arms; each call only adds
        // vertices to the shared buffer.
        GeastrumRenderer.renderStatic(vc, m, light);
        GeastrumRenderer.renderWestArm(vc, m, light);
        GeastrumRenderer.renderEastArm(vc, m, light);
        GeastrumRenderer.renderNorthArm(vc, m, light);
        GeastrumRenderer.renderSouthArm(vc, m, light);
    }
}
