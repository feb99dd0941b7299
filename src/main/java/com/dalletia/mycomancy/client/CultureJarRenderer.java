/*
 * Draws a culture jar block entity as textured, axis-aligned boxes built straight from vertices.
 * render asks the buffer source for an entity cutout buffer bound to TEXTURE, then passes the top
 * pose matrix and the packed light to renderStatic. renderStatic makes one face-helper call per
 * box side. Each helper scales its pixel positions and texture coordinates down by 16 and emits
 * four vertices through vertex, which sets position, colour, UV, overlay, light and normal.
 * Nothing is cached, so the whole shape is rebuilt on every render call.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.CultureJarBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Holds no per-jar state. The shape is the same for every jar; only the pose matrix and light
 * handed in by the game change between calls.
 */
public class CultureJarRenderer implements BlockEntityRenderer<CultureJarBlockEntity> {

    /**
     * This one image supplies every face. The UV numbers in renderStatic are read against it, so
     * resizing or rearranging the image shifts the texture on every face.
     */
    static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/culture_jar.png");

    /**
     * Keeps nothing from the context. With no instance fields, one renderer can draw any number of
     * jars.
     */
    public CultureJarRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * The output depends only on the pose stack's current matrix and the packed light. That same
     * light value is written to every vertex of the jar.
     */
    @Override
    public void render(CultureJarBlockEntity blockEntity, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // entityCutout either keeps or discards each texel, so transparent pixels leave holes
        // instead of blending. It draws quads, which is why every face helper emits exactly four
        // vertices. It also culls back faces, so the vertex order in each helper decides which
        // side of a face is visible.
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutout(TEXTURE));
        // No transforms are pushed here. The jar is drawn in the block's local space, with the
        // origin at the block's lower north-west corner and one unit per block.
        renderStatic(vc, poseStack.last().pose(), packedLight);
    }

    /**
     * Returning true marks this renderer as one the game should keep drawing even when the jar's
     * block position is out of view, rather than culling it by that position alone.
     */
    @Override
    public boolean shouldRenderOffScreen(CultureJarBlockEntity blockEntity) {
        return true;
    }

    /**
     * Draws the jar as a series of boxes, each usually given by six calls: north, east, south,
     * west, up and down. The helpers do not share a parameter order. North and south take x0, y0,
     * z, x1, y1; east and west take x, y0, z0, z1, y1; up and down take x0, y, z0, x1, z1. All of
     * them then take u0, v0, u1, v1. A call with u1 below u0, or v1 below v0, shows its texture
     * mirrored. A call with a position pair reversed winds the other way and faces inward.
     */
    static void renderStatic(VertexConsumer vc, Matrix4f pose, int light) {

        /** exterior*/
        /** north*/
        northFace(vc,pose,light, 13, 1, 3, 14, 5, 7.5f, 8, 7.75f, 9f);
        /** east*/
        eastFace(vc,pose,light, 14, 1, 3, 13, 5, 3, 2, 5.5f, 3f);
        /** south*/
        southFace(vc,pose,light, 13, 1, 13, 14, 5, 7.75f, 8, 8, 9f);
        /** west*/
        westFace(vc,pose,light, 13, 1, 3, 13, 5, 3, 3, 5.5f, 4f);
        /** up*/
        upFace(vc,pose,light, 13, 5, 3, 14, 13, 6.75f, 10.25f, 6.5f, 7.75f);
        /** down*/
        downFace(vc,pose,light, 13, 1, 3, 14, 13, 7, 7.75f, 6.75f, 10.25f);

        /** main body*/
        /**north*/
        northFace(vc,pose,light, 2, 0, 2, 14, 1, 6, 7.25f, 9f, 7.5f);
        /**east*/
        eastFace(vc,pose,light, 14, 0, 2, 14, 1, 1.5f, 7.5f, 4.5f, 7.75f);
        /**south*/
        southFace(vc,pose,light, 2, 0, 14, 14, 1, 6, 7.5f, 9f, 7.75f);
        /**west*/
        westFace(vc,pose,light, 2, 0, 2, 14, 1, 1.5f, 7.75f, 4.5f, 8f);
        /**up*/
        upFace(vc,pose,light, 2, 1, 2, 14, 14, 3, 3, 0, 0);
        /**down*/
        downFace(vc,pose,light, 2, 0, 2, 14, 14, 3, 3, 0, 6);

        /** interior*/
        /** north*/
        northFace(vc,pose,light, 2, 1, 3, 3, 5, 8, 8, 8.25f, 9f);
        /** east*/
        eastFace(vc,pose,light, 3, 1, 3, 13, 5, 3, 4, 5.5f, 5f);
        /** south*/
        southFace(vc,pose,light, 2, 1, 13, 3, 5, 1.5f, 8.25f, 1.75f, 9.25f);
        /** west*/
        westFace(vc,pose,light, 2, 1, 3, 13, 5, 3, 5, 5.5f, 6f);
        /** up*/
        upFace(vc,pose,light, 2, 5, 3, 3, 13, 7.25f, 10.25f, 7, 7.75f);
        /** down*/
        downFace(vc,pose,light, 2, 1, 3, 3, 13, 7.5f, 7.75f, 7.25f, 10.25f);

        /** fill*/
        /** north*/
        northFace(vc,pose,light, 3, 1, 2, 13, 5, 5.5f, 0, 8, 1f);
        /** east*/
        eastFace(vc,pose,light, 13, 1, 2, 3, 5, 1.75f, 8.25f, 2, 9.25f);
        /** south*/
        southFace(vc,pose,light, 3, 1, 3, 13, 5, 5.5f, 1f, 8,2f);
        /** west*/
        westFace(vc,pose,light, 3, 1, 2, 3, 5, 2, 8.25f, 2.25f, 9.25f);
        /** up*/
        upFace(vc,pose,light, 3, 5, 2, 13, 3, 10.25f, 6.5f, 7.75f,6.25f);
        /** down*/
        downFace(vc,pose,light, 3, 1, 2, 13, 3, 10.25f, 6.5f, 7.75f, 6.75f);

        /** lip*/
        /** north*/
        northFace(vc,pose,light, 3, 1, 13, 13, 5, 3, 0, 5.5f, 1f);
        /** east*/
        eastFace(vc,pose,light, 13, 1, 13, 14, 5, 4,8, 4.25f, 9f);
        /** south*/
        southFace(vc,pose,light, 3, 1, 14, 13, 5, 3, 1f, 5.5f, 2f);
        /** west*/
        westFace(vc,pose,light, 3, 1, 13, 14, 5, 4.25f, 8, 4.5f, 9f);
        /** up*/
        upFace(vc,pose,light, 3, 5, 13, 13, 14, 10.25f, 6, 7.75f, 5.75f);
        /** down*/
        downFace(vc,pose,light, 3, 1, 13, 13, 14, 10.25f, 6, 7.75f, 6.25f);

        /** fluid*/
        /** north*/
        northFace(vc,pose,light, 2, 5, 3, 5, 6, 4.5f, 8.5f, 5.25f, 8.75f);
        /** east*/
        eastFace(vc,pose,light, 5, 5, 3, 13, 6, 7.75f, 6.75f, 10.25f, 7f);
        /** south*/
        southFace(vc,pose,light, 2, 5, 13, 5, 6, 5.25f, 8.5f, 6, 8.75f);
        /** west*/
        westFace(vc,pose,light, 2, 5, 3, 13, 6, 7.75f, 7, 10.25f, 7.25f);
        /** up*/
        upFace(vc,pose,light, 2, 6, 3, 5, 13, 6.25f, 4.5f, 5.5f, 2f);
        /** down*/
        downFace(vc,pose,light, 2, 5, 3, 5, 13, 6.25f, 4.5f, 5.5f, 7);

        /** lid*/
        /** lidExt*/
        /** north*/
        northFace(vc,pose,light, 11, 5, 3, 14, 6, 8.25f, 8.5f, 9f, 8.75f);
        /** east*/
        eastFace(vc,pose,light, 14, 5, 3, 13, 6, 7.5f, 7.75f, 10, 8f);
        /** south*/
        southFace(vc,pose,light, 11, 5, 13, 14, 6, 0, 8.75f, 0.75f, 9f);
        /** west*/
        westFace(vc,pose,light, 11, 5, 3, 13, 6, 8, 0, 10.5f, 0.25f);
        /** up*/
        upFace(vc,pose,light, 11, 6, 3, 14, 13, 0.75f, 8.5f, 0, 6f);
        /** down*/
        downFace(vc,pose,light, 11, 5, 3, 14, 13, 1.5f, 6, 0.75f, 8.5f);

        /** blades*/
        /** lidExt*/
        /** north*/
        northFace(vc,pose,light, 5, 5, 11, 11, 6, 8, 0.25f, 9.5f, 0.5f);
        /** east*/
        eastFace(vc,pose,light, 11, 5, 11, 14, 6, 8.75f, 2, 9.5f, 2.25f);
        /** south*/
        southFace(vc,pose,light, 5, 5, 14, 11, 6, 8, 0.5f, 9.5f, 0.75f);
        /** west*/
        westFace(vc,pose,light, 5, 5, 11, 14, 6, 8.75f, 2.25f, 9.5f, 2.5f);
        /** up*/
        upFace(vc,pose,light, 5, 6, 11, 11, 14, 3, 6.75f, 1.5f, 6f);
        /** down*/
        downFace(vc,pose,light, 5, 5, 11, 11, 14, 4.5f, 6, 3, 6.75f);

        /** blade 2*/
        /** north*/
        northFace(vc,pose,light, 5, 5, 2, 11, 6, 8, 0.75f, 9.5f, 1f);
        /** east*/
        eastFace(vc,pose,light, 11, 5, 2, 5, 6, 8.75f, 2.5f, 9.5f, 2.75f);
        /** south*/
        southFace(vc,pose,light, 5, 5, 5, 11, 6, 8, 1f, 9.5f, 1.25f);
        /** west*/
        westFace(vc,pose,light, 5, 5, 2, 5, 6, 8.75f, 2.75f, 9.5f, 3f);
        /** up*/
        upFace(vc,pose,light, 5, 6, 2, 11, 5, 7.75f, 2.75f, 6.25f, 2f);
        /** down*/
        downFace(vc,pose,light, 5, 5, 2, 11, 5, 7.75f, 2.75f, 6.25f, 3.5f);

        /** blade 3*/
        /** north*/
        northFace(vc,pose,light, 5, 6, 11, 11, 9, 6.25f, 3.5f, 7.75f, 4.25f);
        /** east*/
        eastFace(vc,pose,light, 11, 6, 11, 12, 9, 1.25f, 8.5f, 1.5f, 9.25f);
        /** south*/
        southFace(vc,pose,light, 5, 6, 12, 11, 9, 6.25f, 4.25f, 7.75f, 5f);
        /** west*/
        westFace(vc,pose,light, 5, 6, 11, 12, 9, 6, 8.5f, 6.25f, 9.25f);
        /** up*/
        upFace(vc,pose,light, 5, 9, 11, 11, 12, 9.5f, 1.5f, 8, 1.25f);
        /** down*/
        downFace(vc,pose,light, 5, 6, 11, 11, 12, 3, 8, 1.5f, 8.25f);

        /** blade 4*/
        /** north*/
        northFace(vc,pose,light, 5, 6, 4, 11, 9, 6.25f, 5f, 7.75f, 5.75f);
        /** east*/
        eastFace(vc,pose,light, 11, 6, 4, 5, 9, 6.25f, 8.5f, 6.5f, 9.25f);
        /** south*/
        southFace(vc,pose,light, 5, 6, 5, 11, 9, 6.25f, 5.75f, 7.75f, 6.5f);
        /** west*/
        westFace(vc,pose,light, 5, 6, 4, 5, 9, 0.75f, 8.75f, 1f, 9.5f);
        /** up*/
        upFace(vc,pose,light, 5, 9, 4, 11, 5, 9.5f, 1.75f, 8, 1.5f);
        /** down*/
        downFace(vc,pose,light, 5, 6, 4, 11, 5, 9.5f, 1.75f, 8, 2f);

        /** blade 5*/
        /** north*/
        northFace(vc,pose,light, 4, 6, 5, 5, 9, 8.75f, 3, 9f, 3.75f);
        /** east*/
        eastFace(vc,pose,light, 5, 6, 5, 11, 9, 6.25f, 6.5f, 7.75f, 7.25f);
        /** south*/
        southFace(vc,pose,light, 4, 6, 11, 5, 9, 8.75f, 3.75f, 9f, 4.5f);
        /** west*/
        westFace(vc,pose,light, 4, 6, 5, 11, 9, 1.5f, 6.75f, 3f, 7.5f);
        /** up*/
        upFace(vc,pose,light, 4, 9, 5, 5, 11, 3.25f, 9.5f, 3, 8f);
        /** down*/
        downFace(vc,pose,light, 4, 6, 5, 5, 11, 3.5f, 8, 3.25f, 9.5f);

        /** blade 6*/
        /** north*/
        northFace(vc,pose,light, 11, 6, 5, 12, 9, 4.5f, 8.75f, 4.75f, 9.5f);
        /** east*/
        eastFace(vc,pose,light, 12, 6, 5, 11, 9, 3, 6.75f, 4.5f, 7.5f);
        /** south*/
        southFace(vc,pose,light, 11, 6, 11, 12, 9, 8.75f, 4.5f, 9f, 5.25f);
        /** west*/
        westFace(vc,pose,light, 11, 6, 5, 11, 9, 4.5f, 7, 6f, 7.75f);
        /** up*/
        upFace(vc,pose,light, 11, 9, 5, 12, 11, 3.75f, 9.5f, 3.5f, 8f);
        /** down*/
        downFace(vc,pose,light, 11, 6, 5, 12, 11, 4f, 8, 3.75f, 9.5f);

        /** blade 7*/
        /** north*/
        northFace(vc,pose,light, 11, 5, 13, 13, 6, 8.75f, 5.25f, 9.25f, 5.5f);
        /** east*/
        eastFace(vc,pose,light, 13, 5, 13, 14, 6, 6, 7, 6.25f, 7.25f);
        /** south*/
        southFace(vc,pose,light, 11, 5, 14, 13, 6, 8.75f, 5.5f, 9.25f, 5.75f);
        /** west*/
        westFace(vc,pose,light, 11, 5, 13, 14, 6, 0.5f, 9, 0.75f, 9.25f);
        /** up*/
        upFace(vc,pose,light, 11, 6, 13, 13, 14, 0.5f, 9.25f, 0, 9);
        /** down*/
        downFace(vc,pose,light, 11, 5, 13, 13, 14, 9.5f, 3, 9, 3.25f);

        /** blade 8*/
        /** north*/
        northFace(vc,pose,light, 11, 5, 2, 13, 6, 9, 3.25f, 9.5f, 3.5f);
        /** east*/
        eastFace(vc,pose,light, 13, 5, 2, 3, 6, 8, 9, 8.25f, 9.25f);
        /** south*/
        southFace(vc,pose,light, 11, 5, 3, 13, 6, 9 , 3.5f, 9.5f, 3.75f);
        /** west*/
        westFace(vc,pose,light, 11, 5, 2, 3, 6, 9, 8.5f, 9.25f, 8.75f);
        /** up*/
        upFace(vc,pose,light, 11, 6, 2, 13, 3, 9.5f, 4, 9, 3.75f);
        /** down*/
        downFace(vc,pose,light, 11, 5, 2, 13, 3, 4.5f, 9, 4, 9.25f);

        /** blade 9*/
        /** north*/
        northFace(vc,pose,light, 3, 5, 2, 5, 6, 9, 4, 9.5f, 4.25f);
        /** east*/
        eastFace(vc,pose,light, 5, 5, 2, 3, 6, 9, 8.75f, 9.25f, 9);
        /** south*/
        southFace(vc,pose,light, 3, 5, 3, 5, 6, 9, 4.25f, 9.5f, 4.5f);
        /** west*/
        westFace(vc,pose,light, 3, 5, 2, 3, 6, 9, 9, 9.25f, 9.25f);
        /** up*/
        upFace(vc,pose,light, 3, 6, 2, 5, 3, 9.5f, 4.75f, 9, 4.5f);
        /** down*/
        downFace(vc,pose,light, 3, 5, 2, 5, 3, 9.5f, 4.75f, 9, 5);

        /** blade 10*/
        /** north*/
        northFace(vc,pose,light, 3, 5, 13, 5, 6, 9, 5, 9.5f, 5.25f);
        /** east*/
        eastFace(vc,pose,light, 5, 5, 13, 14, 6, 0, 9.25f, 0.25f, 9.5f);
        /** south*/
        southFace(vc,pose,light, 3, 5, 14, 5, 6, 9, 7.25f, 9.5f, 7.5f);
        /** west*/
        westFace(vc,pose,light, 3, 5, 13, 14, 6, 0.25f, 9.25f, 0.5f, 9.5f);
        /** up*/
        upFace(vc,pose,light, 3, 6, 13, 5, 14, 8, 9.25f, 7.5f, 9);
        /** down*/
        downFace(vc,pose,light, 3, 5, 13, 5, 14, 9.5f, 7.5f, 9, 7.75f);

        /** latch*/
        /** back*/
        /** north*/
        northFace(vc,pose,light, 6, 9, 5, 10, 12, 4.5f, 6, 5.5f, 6.75f);
        /** east*/
        eastFace(vc,pose,light, 10, 9, 5, 6, 12, 4.75f, 8.75f, 5, 9.5f);
        /** south*/
        southFace(vc,pose,light, 6, 9, 6, 10, 12, 7.75f, 2, 8.75f, 2.75f);
        /** west*/
        westFace(vc,pose,light, 6, 9, 5, 6, 12, 5, 8.75f, 5.25f, 9.5f);
        /** up*/
        upFace(vc,pose,light, 6, 12, 5, 10, 6, 5.5f, 7, 4.5f, 6.75f);
        /** down*/
        downFace(vc,pose,light, 6, 9, 5, 10, 6, 9.25f, 8, 8.25f, 8.25f);

        /** middle*/
        /** north*/
        northFace(vc,pose,light, 5, 9, 6, 6, 12, 5.25f, 8.75f, 5.5f, 9.5f);
        /** east*/
        eastFace(vc,pose,light, 6, 9, 6, 10, 12, 7.75f, 2.75f, 8.75f, 3.5f);
        /** south*/
        southFace(vc,pose,light, 5, 9, 10, 6, 12, 5.5f, 8.75f, 5.75f, 9.5f);
        /** west*/
        westFace(vc,pose,light, 5, 9, 6, 10, 12, 7.75f, 3.5f, 8.75f, 4.25f);
        /** up*/
        upFace(vc,pose,light, 5, 12, 6, 6, 10, 2.5f, 9.25f, 2.25f, 8.25f);
        /** down*/
        downFace(vc,pose,light, 5, 9, 6, 6, 10, 2.75f, 8.25f, 2.5f, 9.25f);

        /** front*/
        /** north*/
        northFace(vc,pose,light, 5, 8, 5, 6, 9, 0.5f, 9.25f, 0.75f, 9.5f);
        /** east*/
        eastFace(vc,pose,light, 6, 8, 5, 6, 9, 1.25f, 9.25f, 1.5f, 9.5f);
        /** south*/
        southFace(vc,pose,light, 5, 8, 6, 6, 9, 1.5f, 9.25f, 1.75f, 9.5f);
        /** west*/
        westFace(vc,pose,light, 5, 8, 5, 6, 9, 1.75f, 9.25f, 2f, 9.5f);
        /** up*/
        upFace(vc,pose,light, 5, 9, 5, 6, 6, 2.25f, 9.5f, 2, 9.25f);
        /** down*/
        downFace(vc,pose,light, 5, 8, 5, 6, 6, 2.5f, 9.25f, 2.25f, 9.5f);

        /** knob*/
        /** back*/
        /** north*/
        northFace(vc,pose,light, 5, 8, 10, 6, 9, 2.5f, 9.25f, 2.75f, 9.5f);
        /** east*/
        eastFace(vc,pose,light, 6, 8, 10, 11, 9, 2.75f, 9.25f, 3, 9.5f);
        /** south*/
        southFace(vc,pose,light, 5, 8, 11, 6, 9, 4, 9.25f, 4.25f, 9.5f);
        /** west*/
        westFace(vc,pose,light, 5, 8, 10, 11, 9, 4.25f, 9.25f, 4.5f, 9.5f);
        /** up*/
        upFace(vc,pose,light, 5, 9, 10, 6, 11, 9.5f, 5.5f, 9.25f, 5.25f);
        /** down*/
        downFace(vc,pose,light, 5, 8, 10, 6, 11, 9.5f, 5.5f, 9.25f, 5.75f);

        /** front*/
        /** north*/
        northFace(vc,pose,light, 10, 8, 5, 11, 9, 6, 9.25f, 6.25f, 9.5f);
        /** east*/
        eastFace(vc,pose,light, 11, 8, 5, 6, 9, 6.25f, 9.25f, 6.5f, 9.5f);
        /** south*/
        southFace(vc,pose,light, 10, 8, 6, 11, 9, 7.5f, 9.25f, 7.75f, 9.5f);
        /** west*/
        westFace(vc,pose,light, 10, 8, 5, 6, 9, 7.75f, 9.25f, 8f, 9.5f);
        /** up*/
        upFace(vc,pose,light, 10, 9, 5, 11, 6, 8.25f, 9.5f, 8f, 9.25f);
        /** down*/
        downFace(vc,pose,light, 10, 8, 5, 11, 6, 9.5f, 8f, 9.25f, 8.25f);

        /** knob*/
        /** back*/
        /** north*/
        northFace(vc,pose,light, 10, 8, 10, 11, 9, 9.25f, 8.25f, 9.5f, 8.5f);
        /** east*/
        eastFace(vc,pose,light, 11, 8, 10, 11, 9, 9.25f, 8.5f, 9.5f, 8.75f);
        /** south*/
        southFace(vc,pose,light, 10, 8, 11, 11, 9, 9.25f, 8.75f, 9.5f, 9f);
        /** west*/
        westFace(vc,pose,light, 10, 8, 10, 11, 9, 9, 9.25f, 9.25f, 9.5f);
        /** up*/
        upFace(vc,pose,light, 10, 9, 10, 11, 11, 9.5f, 9.25f, 9.25f, 9);
        /** down*/
        downFace(vc,pose,light, 10, 8, 10, 11, 11, 9.5f, 9.25f, 9.25f, 9.5f);

        /** front*/
        /** north*/
        northFace(vc,pose,light, 6, 9, 10, 10, 12, 7.75f, 4.25f, 8.75f, 5f);
        /** east*/
        eastFace(vc,pose,light, 10, 9, 10, 11, 12, 5.75f, 8.75f, 6, 9.5f);
        /** south*/
        southFace(vc,pose,light, 6, 9, 11, 10, 12, 4.5f, 7.75f, 5.5f, 8.5f);
        /** west*/
        westFace(vc,pose,light, 6, 9, 10, 11, 12, 8.25f, 8.75f, 8.5f, 9.5f);
        /** up*/
        upFace(vc,pose,light, 6, 12, 10, 10, 11, 9.25f, 8.5f, 8.25f, 8.25f);
        /** down*/
        downFace(vc,pose,light, 6, 9, 10, 10, 11, 1, 8.5f, 0, 8.75f);

        /** knob*/
        /** back*/
        /** north*/
        northFace(vc,pose,light, 10, 9, 6, 11,12, 8.5f, 8.75f, 8.75f, 9.5f);
        /** east*/
        eastFace(vc,pose,light, 11, 9, 6, 10,12, 7.75f, 5f, 8.75f, 5.75f);
        /** south*/
        southFace(vc,pose,light, 10, 9, 10, 11,12, 8.75f, 8.75f, 9f, 9.5f);
        /** west*/
        westFace(vc,pose,light, 10, 9, 6, 10,12, 5.5f, 7.75f, 6.5f, 8.5f);
        /** up*/
        upFace(vc,pose,light, 10, 12, 6, 11,10, 3, 9.25f, 2.75f, 8.25f);
        /** down*/
        downFace(vc,pose,light, 10, 9, 6, 11,10, 1.25f, 8.5f, 1, 9.5f);

        /** front*/
        /** north*/
        northFace(vc,pose,light, 6, 10, 6, 10, 12, 0, 0, 1, 0.5f);
        /** east*/
        eastFace(vc,pose,light, 10, 10, 6, 10, 12, 0, 0, 1, 0.5f);
        /** south*/
        southFace(vc,pose,light, 6, 10, 10, 10, 12, 0, 0, 1, 0.5f);
        /** west*/
        westFace(vc,pose,light, 6, 10, 6, 10, 12, 0, 0, 1, 0.5f);
        /** up*/
        upFace(vc,pose,light, 6, 12, 6, 10, 10, 0, 0, 1, 1);
        /** down*/
        downFace(vc,pose,light, 6, 10, 6, 10, 10, 0, 0, 1, 1);

        /** knob*/
        /** back*/
        /** north*/
        northFace(vc,pose,light, 5, 12, 5, 11, 13, 0, 0.25f, 1.5f, 0.5f);
        /** east*/
        eastFace(vc,pose,light, 11, 12, 5, 11, 13, 0, 0.25f, 1.5f, 0.5f);
        /** south*/
        southFace(vc,pose,light, 5, 12, 11, 11, 13, 0, 0.25f, 1.5f, 0.5f);
        /** west*/
        westFace(vc,pose,light, 5, 12, 5, 11, 13, 0, 0.25f, 1.5f, 0.5f);
        /** up*/
        upFace(vc,pose,light, 5, 13, 5, 11, 11, 0, 0, 1.5f, 1.5f);
        /** down*/
        downFace(vc,pose,light, 5, 12, 5, 11, 11, 0, 0, 1.5f, 1.5f);

        /** front*/
        /** north*/
        northFace(vc,pose,light, 7, 13, 7, 9, 14, 0.5f, 0.25f, 1, 0.5f);
        /** east*/
        eastFace(vc,pose,light, 9, 13, 7, 9, 14, 0.5f, 0.25f, 1, 0.5f);
        /** south*/
        southFace(vc,pose,light, 7, 13, 9, 9, 14, 0.5f, 0.25f, 1, 0.5f);
        /** west*/
        westFace(vc,pose,light, 7, 13, 7, 9, 14, 0.5f, 0.25f, 1, 0.5f);
        /** up*/
        upFace(vc,pose,light, 7, 14, 7, 9, 9, 0.5f, 0.5f, 1, 1);
        /** down*/
        downFace(vc,pose,light, 7, 13, 7, 9, 9, 0.5f, 0.5f, 1, 1);



    }

    // Face helpers take positions and UVs in pixels (1/16 of a block / texture unit).
    private static void northFace(VertexConsumer vc, Matrix4f pose, int light,
                                  float x0, float y0, float z,
                                  float x1, float y1,
                                  float u0, float v0, float u1, float v1) {
        // Positions are converted from pixels to block units before any vertex is built. For the
        // first exterior north call (13, 1, 3, 14, 5), this gives x from 0.8125 to 0.875 and y
        // from 0.0625 to 0.3125, at z 0.1875.
        x0 /= 16f; x1 /= 16f; y0 /= 16f; y1 /= 16f; z /= 16f;
        // Seen from the north, looking toward +Z, x1 is on the viewer's left. The corners
        // therefore go lower-left, lower-right, upper-right, upper-left. That is counter-clockwise
        // around the -Z normal when x1 > x0 and y1 > y0. The bottom edge takes v1 because texture
        // v grows downward.
        vertex(vc, pose, x1, y0, z, u0/16f, v1/16f, light, 0,0,-1);
        // The u1 column lands on x0, the viewer's right. For the example call, u runs from 7.5/16
        // = 0.46875 at x1 to 7.75/16 = 0.484375 at x0.
        vertex(vc, pose, x0, y0, z, u1/16f, v1/16f, light, 0,0,-1);
        vertex(vc, pose, x0, y1, z, u1/16f, v0/16f, light, 0,0,-1);
        // Closing corner (x1, y1) with (u0, v0). In the example this is texture point (0.46875,
        // 0.5), the top-left of the sampled region.
        vertex(vc, pose, x1, y1, z, u0/16f, v0/16f, light, 0,0,-1);
    }

    /**
     * The +Z counterpart of northFace. Seen from the south, +X runs to the viewer's right, so u0
     * sits on x0 instead of x1.
     */
    private static void southFace(VertexConsumer vc, Matrix4f pose, int light,
                                  float x0, float y0, float z,
                                  float x1, float y1,
                                  float u0, float v0, float u1, float v1) {
        x0 /= 16f; x1 /= 16f; y0 /= 16f; y1 /= 16f; z /= 16f;
        // The order (x0,y0), (x1,y0), (x1,y1), (x0,y1) is counter-clockwise around the +Z normal
        // when x1 > x0 and y1 > y0.
        vertex(vc, pose, x0, y0, z, u0/16f, v1/16f, light, 0,0,1);
        vertex(vc, pose, x1, y0, z, u1/16f, v1/16f, light, 0,0,1);
        vertex(vc, pose, x1, y1, z, u1/16f, v0/16f, light, 0,0,1);
        vertex(vc, pose, x0, y1, z, u0/16f, v0/16f, light, 0,0,1);
    }

    /**
     * Draws the +X face at a fixed x. The fourth argument is z1 and the fifth is y1, unlike the
     * north and south helpers. So the call (14, 1, 3, 13, 5) spans z 3 to 13 and y 1 to 5 at x 14.
     */
    private static void eastFace(VertexConsumer vc, Matrix4f pose, int light,
                                 float x, float y0, float z0,
                                 float z1, float y1,
                                 float u0, float v0, float u1, float v1) {
        // Converts all five positions to block units. The example call puts the face at x 0.875,
        // spanning z 0.1875 to 0.8125.
        x /= 16f; y0 /= 16f; z0 /= 16f; z1 /= 16f; y1 /= 16f;
        // Seen from the east, the viewer's left is +Z, so the quad starts at z1 with u0. It winds
        // counter-clockwise around the +X normal when z1 > z0 and y1 > y0.
        vertex(vc, pose, x, y0, z1, u0/16f, v1/16f, light, 1,0,0);
        vertex(vc, pose, x, y0, z0, u1/16f, v1/16f, light, 1,0,0);
        vertex(vc, pose, x, y1, z0, u1/16f, v0/16f, light, 1,0,0);
        vertex(vc, pose, x, y1, z1, u0/16f, v0/16f, light, 1,0,0);
    }

    /**
     * Draws the -X face. It takes the same argument order as eastFace; only the vertex order and
     * the normal differ.
     */
    private static void westFace(VertexConsumer vc, Matrix4f pose, int light,
                                 float x, float y0, float z0,
                                 float z1, float y1,
                                 float u0, float v0, float u1, float v1) {
        x /= 16f; y0 /= 16f; z0 /= 16f; z1 /= 16f; y1 /= 16f;
        // Seen from the west, +Z is on the viewer's right. So z0 takes u0, and running z0 to z1
        // along the bottom, then back along the top, is counter-clockwise around -X.
        vertex(vc, pose, x, y0, z0, u0/16f, v1/16f, light, -1,0,0);
        vertex(vc, pose, x, y0, z1, u1/16f, v1/16f, light, -1,0,0);
        vertex(vc, pose, x, y1, z1, u1/16f, v0/16f, light, -1,0,0);
        vertex(vc, pose, x, y1, z0, u0/16f, v0/16f, light, -1,0,0);
    }

    /**
     * Draws the +Y face at height y, covering x0..x1 by z0..z1. v0 sits on the z0 (north) edge and
     * u0 on the x0 (west) edge, so seen from above, the texture's top points north.
     */
    private static void upFace(VertexConsumer vc, Matrix4f pose, int light,
                               float x0, float y, float z0,
                               float x1, float z1,
                               float u0, float v0, float u1, float v1) {
        // Only y is fixed for this face. For the exterior call (13, 5, 3, 14, 13), the face lies
        // at height 0.3125 and covers x 0.8125 to 0.875 and z 0.1875 to 0.8125.
        x0 /= 16f; x1 /= 16f; y /= 16f; z0 /= 16f; z1 /= 16f;
        // The edges (x1 - x0, 0, 0) and then (0, 0, z0 - z1) cross to +Y when x1 > x0 and z1 > z0.
        // This matches the normal, so the face shows from above.
        vertex(vc, pose, x0, y, z1, u0/16f, v1/16f, light, 0,1,0);
        vertex(vc, pose, x1, y, z1, u1/16f, v1/16f, light, 0,1,0);
        vertex(vc, pose, x1, y, z0, u1/16f, v0/16f, light, 0,1,0);
        vertex(vc, pose, x0, y, z0, u0/16f, v0/16f, light, 0,1,0);
    }

    /**
     * Draws the -Y face at height y. It starts on the z0 edge instead of z1, which reverses the
     * winding relative to upFace so the face shows from below.
     */
    private static void downFace(VertexConsumer vc, Matrix4f pose, int light,
                                 float x0, float y, float z0,
                                 float x1, float z1,
                                 float u0, float v0, float u1, float v1) {
        x0 /= 16f; x1 /= 16f; y /= 16f; z0 /= 16f; z1 /= 16f;
        // v1 goes on the z0 (north) edge here, the reverse of upFace. Viewed from below, the
        // texture therefore keeps its u axis along +X.
        vertex(vc, pose, x0, y, z0, u0/16f, v1/16f, light, 0,-1,0);
        // The edges (x1 - x0, 0, 0) and then (0, 0, z1 - z0) cross to -Y when both pairs are
        // ascending, matching the normal.
        vertex(vc, pose, x1, y, z0, u1/16f, v1/16f, light, 0,-1,0);
        vertex(vc, pose, x1, y, z1, u1/16f, v0/16f, light, 0,-1,0);
        vertex(vc, pose, x0, y, z1, u0/16f, v0/16f, light, 0,-1,0);
    }

    /**
     * Writes one complete vertex. The colour is opaque white, so the texture's colours pass
     * through unchanged apart from lighting. The overlay is fixed to no overlay, and the normal is
     * passed as given: the unit vector of the face's axis.
     */
    private static void vertex(VertexConsumer vc, Matrix4f pose,
                                float x, float y, float z,
                                float u, float v,
                                int light,
                                float nx, float ny, float nz) {
        // u and v arrive already divided by 16, as fractions of the texture's size. For example, a
        // UV of 7.5 pixels becomes 0.46875 and 9 becomes 0.5625.
        vc.addVertex(pose, x, y, z)
                .setColor(1f, 1f, 1f, 1f)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(nx, ny, nz);
    }
}
