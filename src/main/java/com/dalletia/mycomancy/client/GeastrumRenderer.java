/*
 * Draws a block entity as a small textured model built from axis-aligned boxes: a three-tier base
 * that never moves and four arms, one per horizontal side, that tilt outward as the entity's open
 * progress rises. render fetches one cutout, no-cull buffer and emits the static boxes with the
 * block's pose. Then, for each arm, it pushes a pose, rotates it about a line through the block's
 * bottom centre, emits that arm and pops. Every box is six calls to the face helpers, which turn
 * block-unit corners and texture-pixel UVs into four vertices each through vtx.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.GeastrumBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GeastrumRenderer implements BlockEntityRenderer<GeastrumBlockEntity> {

    /**
     * Texture for every face; the UV numbers passed to the face helpers are in sixteenths of its
     * width and height.
     */
    static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/geastrum.png");

    public GeastrumRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(GeastrumBlockEntity be, float partialTick,
                       PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // One cutout buffer with no back-face culling takes every quad, so faces show from both
        // sides and transparent texels are cut away. The overlay argument is not used; vtx sets no
        // overlay instead.
        VertexConsumer vc = buf.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));

        // ── Static parts ───────────────────────────────────────────────────
        renderStatic(vc, ps.last().pose(), light);

        // ── Animated petal arms ─────────────────────────────────────────────
        float angle = be.getOpenProgress(partialTick) * (float) (Math.PI / 4.0);

        // West arm — rotates about the Z axis around the block centre
        ps.pushPose();
        // The pivot lies on the block's bottom face (y 0) at its horizontal centre: move there,
        // rotate, move back. A progress of 1 gives PI/4, a 45 degree tilt; 0.5 gives 22.5. The
        // positive Z rotation carries the west arm's points, which sit at x below 0.5, further
        // toward -X and down, so the arm leans outward.
        ps.translate(0.5, 0, 0.5);
        ps.mulPose(Axis.ZP.rotation(+angle));
        ps.translate(-0.5, 0, -0.5);
        renderWestArm(vc, ps.last().pose(), light);
        // Popping restores the block pose so the next arm's rotation does not stack on this one.
        ps.popPose();

        // East arm — rotates about the Z axis, opposite to the west arm
        ps.pushPose();
        ps.translate(0.5, 0, 0.5);
        // The negative angle mirrors the west arm so this arm also leans outward, toward +X. At 45
        // degrees the wall's top outer edge (x 0.8125, y 0.5625) sits 0.3125 right of and 0.5625
        // above the pivot. It moves to x 0.5 + (0.3125 + 0.5625) * 0.7071, about 1.119, outside
        // the block.
        ps.mulPose(Axis.ZP.rotation(-angle));
        ps.translate(-0.5, 0, -0.5);
        renderEastArm(vc, ps.last().pose(), light);
        ps.popPose();

        // North arm — rotates about the X axis
        ps.pushPose();
        ps.translate(0.5, 0, 0.5);
        // About X, the negative angle sends the north arm's points (z below 0.5) toward -Z,
        // outward; the south arm uses the positive angle to lean toward +Z.
        ps.mulPose(Axis.XP.rotation(-angle));
        ps.translate(-0.5, 0, -0.5);
        renderNorthArm(vc, ps.last().pose(), light);
        ps.popPose();

        // South arm — rotates about the X axis, opposite to the north arm
        ps.pushPose();
        ps.translate(0.5, 0, 0.5);
        ps.mulPose(Axis.XP.rotation(+angle));
        ps.translate(-0.5, 0, -0.5);
        renderSouthArm(vc, ps.last().pose(), light);
        ps.popPose();
    }

    // ── Static geometry ──────────────────────────────────────────────────────

    static void renderStatic(VertexConsumer v, Matrix4f m, int l) {
        // Three stacked boxes share the reused corner variables. They are a small cap from y 0.5
        // to 0.5625, the body from 0.125 to 0.5 spanning 0.25 to 0.75, and a wider base slab from
        // 0 to 0.125 spanning 0.1875 to 0.8125. Corners are block units; the last four numbers are
        // texture pixels.
        float x0=0.4375f, y0=0.50000f, z0=0.4375f, x1=0.5625f, y1=0.5625f, z1=0.5625f;
        fN(v,m,l,x0,y0,z0,x1,y1, 2f,5.5f, 2.5f,5.75f);
        fE(v,m,l,x1,y0,z0,z1,y1, 4f,6.25f, 4.5f,6.5f);
        fS(v,m,l,x0,y0,z1,x1,y1, 4f,6.5f,  4.5f,6.75f);
        fW(v,m,l,x0,y0,z0,z1,y1, 4f,6.75f, 4.5f,7.0f);
        // Here u0 exceeds u1 and v0 exceeds v1, so the cap's top texture is mirrored along both
        // axes.
        fU(v,m,l,x0,y1,z0,x1,z1,      2.5f,5.5f, 2f,5f);
        fD(v,m,l,x0,y0,z0,x1,z1,      4.5f,5.75f, 4f,6.25f);
        x0=0.25f;y0=0.125f;z0=0.25f;x1=0.75f;y1=0.5f;z1=0.75f;
        fN(v,m,l,x0,y0,z0,x1,y1, 6.5f,1.75f, 8.5f,3.25f);
        fE(v,m,l,x1,y0,z0,z1,y1, 6.5f,3.25f, 8.5f,4.75f);
        fS(v,m,l,x0,y0,z1,x1,y1, 6.5f,4.75f, 8.5f,6.25f);
        fW(v,m,l,x0,y0,z0,z1,y1, 6.5f,6.25f, 8.5f,7.75f);
        fU(v,m,l,x0,y1,z0,x1,z1,      4.5f,2f, 2.5f,0f);
        fD(v,m,l,x0,y0,z0,x1,z1,      4.5f,2f, 2.5f,4f);
        x0=0.1875f;y0=0.0f;z0=0.1875f;x1=0.8125f;y1=0.125f;z1=0.8125f;
        fN(v,m,l,x0,y0,z0,x1,y1, 4f,7f,   6.5f,7.5f);
        fE(v,m,l,x1,y0,z0,z1,y1, 0f,7.5f, 2.5f,8f);
        fS(v,m,l,x0,y0,z1,x1,y1, 2.5f,7.5f,5f,8f);
        fW(v,m,l,x0,y0,z0,z1,y1, 5f,7.75f, 7.5f,8.25f);
        fU(v,m,l,x0,y1,z0,x1,z1,      2.5f,2.5f, 0f,0f);
        fD(v,m,l,x0,y0,z0,x1,z1,      2.5f,2.5f, 0f,5f);
    }

    // ── West petal (-X side) ────────────────────────────────────────────────

    static void renderWestArm(VertexConsumer v, Matrix4f m, int l) {
        // Two boxes tilted together by the pose set in render: a thin flat strip at y 0.5 to
        // 0.5625 reaching from the cap toward -X, and an upright wall at x 0.1875 to 0.25 beside
        // the body's west side.
        float x0=0.25f,y0=0.5f,    z0=0.25f, x1=0.4375f,y1=0.5625f,z1=0.5625f;
        fN(v,m,l,x0,y0,z0,x1,y1, 1.25f,6.75f,2f,7f);
        fE(v,m,l,x1,y0,z0,z1,y1, 5f,7.5f,   6.25f,7.75f);
        fS(v,m,l,x0,y0,z1,x1,y1, 1.25f,7f,  2f,7.25f);
        fW(v,m,l,x0,y0,z0,z1,y1, 8.5f,7.25f,9.75f,7.5f);
        fU(v,m,l,x0,y1,z0,x1,z1,      8.25f,9f,  7.5f,7.75f);
        fD(v,m,l,x0,y0,z0,x1,z1,      0.75f,8f,  0f,9.25f);
        x0=0.1875f;y0=0.125f;z0=0.25f; x1=0.25f;y1=0.5625f;z1=0.75f;
        fN(v,m,l,x0,y0,z0,x1,y1, 7f,8.25f,  7.25f,10f);
        fE(v,m,l,x1,y0,z0,z1,y1, 2.5f,4f,   4.5f,5.75f);
        fS(v,m,l,x0,y0,z1,x1,y1, 7.25f,8.25f,7.5f,10f);
        fW(v,m,l,x0,y0,z0,z1,y1, 4.5f,0f,   6.5f,1.75f);
        fU(v,m,l,x0,y1,z0,x1,z1,      6.25f,10.25f,6f,8.25f);
        fD(v,m,l,x0,y0,z0,x1,z1,      6.5f,8.25f,  6.25f,10.25f);
    }

    // ── East petal (+X side) ────────────────────────────────────────────────

    static void renderEastArm(VertexConsumer v, Matrix4f m, int l) {
        // Wall first here: the upright at x 0.75 to 0.8125, then the flat strip from x 0.5625 out
        // to 0.75.
        float x0=0.75f,y0=0.125f,z0=0.25f, x1=0.8125f,y1=0.5625f,z1=0.75f;
        fN(v,m,l,x0,y0,z0,x1,y1, 8.5f,0.25f,8.75f,2f);
        fE(v,m,l,x1,y0,z0,z1,y1, 4.5f,1.75f,6.5f,3.5f);
        fS(v,m,l,x0,y0,z1,x1,y1, 8.5f,2f,   8.75f,3.75f);
        fW(v,m,l,x0,y0,z0,z1,y1, 4.5f,3.5f, 6.5f,5.25f);
        fU(v,m,l,x0,y1,z0,x1,z1, 6.75f,10.25f,6.5f,8.25f);
        fD(v,m,l,x0,y0,z0,x1,z1, 7f,8.25f,  6.75f,10.25f);
        x0=0.5625f;y0=0.5f;  z0=0.4375f; x1=0.75f;y1=0.5625f;z1=0.75f;
        fN(v,m,l,x0,y0,z0,x1,y1, 1.25f,7.25f,2f,7.5f);
        fE(v,m,l,x1,y0,z0,z1,y1, 8.5f,7.5f,  9.75f,7.75f);
        fS(v,m,l,x0,y0,z1,x1,y1, 8.75f,1.5f, 9.5f,1.75f);
        fW(v,m,l,x0,y0,z0,z1,y1, 8.75f,0.25f,10f,0.5f);
        fU(v,m,l,x0,y1,z0,x1,z1, 1.5f,9.25f, 0.75f,8f);
        fD(v,m,l,x0,y0,z0,x1,z1, 2.25f,8f,   1.5f,9.25f);
    }

    // ── South petal (+Z side) ───────────────────────────────────────────────

    static void renderSouthArm(VertexConsumer v, Matrix4f m, int l) {
        // Upright wall at z 0.75 to 0.8125, then the strip at z 0.5625 to 0.75 running from x 0.25
        // to 0.5625.
        float x0=0.25f,y0=0.125f,z0=0.75f, x1=0.75f,y1=0.5625f,z1=0.8125f;
        fN(v,m,l,x0,y0,z0,x1,y1, 0f,5f,   2f,6.75f);
        fE(v,m,l,x1,y0,z0,z1,y1, 8.5f,3.75f,8.75f,5.5f);
        fS(v,m,l,x0,y0,z1,x1,y1, 4.5f,5.25f,6.5f,7f);
        fW(v,m,l,x0,y0,z0,z1,y1, 8.5f,5.5f, 8.75f,7.25f);
        fU(v,m,l,x0,y1,z0,x1,z1, 10.25f,8f,8.25f,7.75f);
        fD(v,m,l,x0,y0,z0,x1,z1, 10.25f,8f,8.25f,8.25f);
        x0=0.25f;y0=0.5f;  z0=0.5625f; x1=0.5625f;y1=0.5625f;z1=0.75f;
        fN(v,m,l,x0,y0,z0,x1,y1, 8.75f,0.5f, 10f,0.75f);
        fE(v,m,l,x1,y0,z0,z1,y1, 8.75f,1.75f,9.5f,2f);
        fS(v,m,l,x0,y0,z1,x1,y1, 8.75f,0.75f,10f,1f);
        fW(v,m,l,x0,y0,z0,z1,y1, 8.75f,2f,   9.5f,2.25f);
        fU(v,m,l,x0,y1,z0,x1,z1, 1.25f,7.5f, 0f,6.75f);
        fD(v,m,l,x0,y0,z0,x1,z1, 3.5f,8f,    2.25f,8.75f);
    }

    // ── North petal (-Z side) ───────────────────────────────────────────────

    static void renderNorthArm(VertexConsumer v, Matrix4f m, int l) {
        // Strip at z 0.25 to 0.4375 from x 0.4375 to 0.75, then the upright wall at z 0.1875 to
        // 0.25. The four arms' strips tile the ring around the cap in a pinwheel without
        // overlapping.
        float x0=0.4375f,y0=0.5f,  z0=0.25f, x1=0.75f,y1=0.5625f,z1=0.4375f;
        fN(v,m,l,x0,y0,z0,x1,y1, 8.75f,1f,   10f,1.25f);
        fE(v,m,l,x1,y0,z0,z1,y1, 2.25f,8.75f, 3f,9f);
        fS(v,m,l,x0,y0,z1,x1,y1, 8.75f,1.25f, 10f,1.5f);
        fW(v,m,l,x0,y0,z0,z1,y1, 8.75f,2.25f, 9.5f,2.5f);
        fU(v,m,l,x0,y1,z0,x1,z1, 4.75f,8.75f,3.5f,8f);
        fD(v,m,l,x0,y0,z0,x1,z1, 6f,8.25f,  4.75f,9f);
        x0=0.25f;y0=0.125f;z0=0.1875f; x1=0.75f;y1=0.5625f;z1=0.25f;
        fN(v,m,l,x0,y0,z0,x1,y1, 2f,5.75f,4f,7.5f);
        fE(v,m,l,x1,y0,z0,z1,y1, 8.25f,8.5f,8.5f,10.25f);
        fS(v,m,l,x0,y0,z1,x1,y1, 6.5f,0f,   8.5f,1.75f);
        fW(v,m,l,x0,y0,z0,z1,y1, 8.5f,8.5f, 8.75f,10.25f);
        fU(v,m,l,x0,y1,z0,x1,z1, 10.25f,8.5f,8.25f,8.25f);
        fD(v,m,l,x0,y0,z0,x1,z1, 10.5f,0f,  8.5f,0.25f);
    }

    // ── Face helpers ─────────────────────────────────────────────────────────

    /** -Z face (north) */
    private static void fN(VertexConsumer v, Matrix4f m, int l,
            float x0, float y0, float z, float x1, float y1,
            float u0, float v0, float u1, float v1) {
        // Seen from -Z, +X is on the left, so u0 goes on the x1 edge and u1 on x0, while v0 is the
        // top edge y1. Corners start top-left as seen from outside and go clockwise. Pixel UVs are
        // divided by 16, so 8 becomes half the texture width.
        vtx(v,m,x1,y1,z, u0/16,v0/16,l, 0,0,-1);
        vtx(v,m,x0,y1,z, u1/16,v0/16,l, 0,0,-1);
        vtx(v,m,x0,y0,z, u1/16,v1/16,l, 0,0,-1);
        vtx(v,m,x1,y0,z, u0/16,v1/16,l, 0,0,-1);
    }

    /** +Z face (south) */
    private static void fS(VertexConsumer v, Matrix4f m, int l,
            float x0, float y0, float z, float x1, float y1,
            float u0, float v0, float u1, float v1) {
        // Seen from +Z, +X is on the right, so u0 maps to the x0 edge; corner order matches fN.
        vtx(v,m,x0,y1,z, u0/16,v0/16,l, 0,0,1);
        vtx(v,m,x1,y1,z, u1/16,v0/16,l, 0,0,1);
        vtx(v,m,x1,y0,z, u1/16,v1/16,l, 0,0,1);
        vtx(v,m,x0,y0,z, u0/16,v1/16,l, 0,0,1);
    }

    /** +X face (east) */
    private static void fE(VertexConsumer v, Matrix4f m, int l,
            float x, float y0, float z0, float z1, float y1,
            float u0, float v0, float u1, float v1) {
        // Seen from +X, +Z lies on the left, so u0 is the z1 edge. Callers pass x, y0, z0, z1, y1
        // in that order.
        vtx(v,m,x,y1,z1, u0/16,v0/16,l, 1,0,0);
        vtx(v,m,x,y1,z0, u1/16,v0/16,l, 1,0,0);
        vtx(v,m,x,y0,z0, u1/16,v1/16,l, 1,0,0);
        vtx(v,m,x,y0,z1, u0/16,v1/16,l, 1,0,0);
    }

    /** -X face (west) */
    private static void fW(VertexConsumer v, Matrix4f m, int l,
            float x, float y0, float z0, float z1, float y1,
            float u0, float v0, float u1, float v1) {
        // Seen from -X, +Z lies on the right, so u0 is the z0 edge.
        vtx(v,m,x,y1,z0, u0/16,v0/16,l, -1,0,0);
        vtx(v,m,x,y1,z1, u1/16,v0/16,l, -1,0,0);
        vtx(v,m,x,y0,z1, u1/16,v1/16,l, -1,0,0);
        vtx(v,m,x,y0,z0, u0/16,v1/16,l, -1,0,0);
    }

    /** +Y face (top) */
    private static void fU(VertexConsumer v, Matrix4f m, int l,
            float x0, float y, float z0, float x1, float z1,
            float u0, float v0, float u1, float v1) {
        // Top face: u runs along +X and v along +Z, starting at the (x0, z0) corner.
        vtx(v,m,x0,y,z0, u0/16,v0/16,l, 0,1,0);
        vtx(v,m,x1,y,z0, u1/16,v0/16,l, 0,1,0);
        vtx(v,m,x1,y,z1, u1/16,v1/16,l, 0,1,0);
        vtx(v,m,x0,y,z1, u0/16,v1/16,l, 0,1,0);
    }

    /** -Y face (bottom) */
    private static void fD(VertexConsumer v, Matrix4f m, int l,
            float x0, float y, float z0, float x1, float z1,
            float u0, float v0, float u1, float v1) {
        // Bottom face: v0 sits on the z1 edge and v1 on z0, so v runs toward -Z while u still runs
        // along +X.
        vtx(v,m,x0,y,z1, u0/16,v0/16,l, 0,-1,0);
        vtx(v,m,x1,y,z1, u1/16,v0/16,l, 0,-1,0);
        vtx(v,m,x1,y,z0, u1/16,v1/16,l, 0,-1,0);
        vtx(v,m,x0,y,z0, u0/16,v1/16,l, 0,-1,0);
    }

    /**
     * Emits one vertex. m carries the position through the current pose, the colour is opaque
     * white so the texture shows unchanged, and the light is the packed value render received. The
     * normal is the fixed face axis and is not multiplied by m.
     */
    private static void vtx(VertexConsumer v, Matrix4f m, float x, float y, float z,
            float u, float vc, int l, float nx, float ny, float nz) {
        v.addVertex(m, x, y, z)
         .setColor(1f, 1f, 1f, 1f)
         .setUv(u, vc)
         .setOverlay(OverlayTexture.NO_OVERLAY)
         .setLight(l)
         .setNormal(nx, ny, nz);
    }

    /**
     * Returning true keeps the model drawn when the block's own box is out of view. The tilted
     * arms need this because they can reach past that box, as the east arm's wall does at x 1.119
     * when tilted 45 degrees.
     */
    @Override
    public boolean shouldRenderOffScreen(GeastrumBlockEntity be) { return true; }
}
