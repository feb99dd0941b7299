/*
 * Draws the culture jar as an item without any block entity, writing CultureJarRenderer's static
 * mesh straight into a cutout buffer under that renderer's texture. The stack, display context and
 * overlay are never read, so every jar stack looks the same.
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

/** Item renderer for the culture jar — draws the jar's static mesh from {@link CultureJarRenderer}. */
public class CultureJarItemRenderer extends BlockEntityWithoutLevelRenderer {
    public CultureJarItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                             MultiBufferSource buf, int light, int overlay) {
        VertexConsumer vc = buf.getBuffer(RenderType.entityCutout(CultureJarRenderer.TEXTURE));
        // The mesh is written under the pose stack's current matrix, so the hand, GUI or ground
        // transform the caller has already applied carries through to the vertices.
        Matrix4f m = ps.last().pose();
        CultureJarRenderer.renderStatic(vc, m, light);
    }
}
