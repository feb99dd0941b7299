/*
 * Draws the tank's liquid as an orange box whose height follows the block entity's fill. render
 * reads the fill and turns it into a top height, then emits five faces (top and four sides, no
 * bottom) through quad. quad passes its four corners to vtx, which gives each corner the same
 * colour, light, overlay and face normal. Nothing is drawn when the fill is zero or below.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.IchorTankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class IchorTankRenderer implements BlockEntityRenderer<IchorTankBlockEntity> {

    // Bounds of the liquid inside the tank, in blocks.
    private static final float X0 = 3.5f / 16f, X1 = 12.5f / 16f;
    private static final float Z0 = 3.5f / 16f, Z1 = 12.5f / 16f;
    private static final float Y_BOT = 2.5f / 16f;
    /**
     * At 23.5/16 (about 1.47 blocks), a full tank's liquid rises above the block's own one-block
     * space.
     */
    private static final float Y_FULL = 23.5f / 16f;

    // Orange, mostly opaque tint of the liquid.
    private static final float R = 0.88f, G = 0.44f, B = 0.04f, A = 0.8f;

    public IchorTankRenderer(BlockEntityRendererProvider.Context ctx) {}

    /**
     * Returning true keeps the liquid from being culled against the block's own bounds, which a
     * nearly full tank's top exceeds.
     */
    @Override
    public boolean shouldRenderOffScreen(IchorTankBlockEntity be) { return true; }

    @Override
    public void render(IchorTankBlockEntity be, float partialTick, PoseStack ps,
                       MultiBufferSource buf, int light, int overlay) {
        float fill = be.getFill();
        if (fill <= 0f) return;

        // Linear from Y_BOT at fill 0 to Y_FULL at fill 1: fill 0.5 gives 2.5/16 + 0.5 × 21/16 =
        // 13/16. A fill above 1 is not clamped here.
        float yTop = Y_BOT + fill * (Y_FULL - Y_BOT);

        // The uv is ignored by the position-colour render type below, so the vertex colour alone
        // decides the look.
        var stillAtlas = Minecraft.getInstance().getModelManager()
                .getAtlas(ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"));
        TextureAtlasSprite sprite = stillAtlas.getSprite(ResourceLocation.withDefaultNamespace("block/dirt"));
        // The centre of the sprite's uv rectangle, shared by every vertex, so no texture stretches
        // across a face.
        float u = (sprite.getU0() + sprite.getU1()) * 0.5f;
        float v = (sprite.getV0() + sprite.getV1()) * 0.5f;
        // Always drawn at full brightness, ignoring world light.
        int fullBright = (15 << 20) | (15 << 4);
        VertexConsumer buffer = buf.getBuffer(RenderType.debugQuads());
        // The matrix is read once, so every corner below is in block-local coordinates from the
        // block's origin.
        Matrix4f mat = ps.last().pose();

        // top: y = yTop
        quad(buffer, mat,
                X0, yTop, Z1, X1, yTop, Z1, X1, yTop, Z0, X0, yTop, Z0, u, v, fullBright,
                0f, 1f, 0f);

        // -Z face
        quad(buffer, mat,
                X0, yTop, Z0, X1, yTop, Z0, X1, Y_BOT, Z0, X0, Y_BOT, Z0, u, v, fullBright,
                0f, 0f, -1f);

        // +Z face
        quad(buffer, mat,
                X1, yTop, Z1, X0, yTop, Z1, X0, Y_BOT, Z1, X1, Y_BOT, Z1, u, v, fullBright,
                0f, 0f, 1f);

        // -X face
        quad(buffer, mat,
                X0, yTop, Z1, X0, yTop, Z0, X0, Y_BOT, Z0, X0, Y_BOT, Z1, u, v, fullBright,
                -1f, 0f, 0f);

        // +X face
        quad(buffer, mat,
                X1, yTop, Z0, X1, yTop, Z1, X1, Y_BOT, Z1, X1, Y_BOT, Z0, u, v, fullBright,
                1f, 0f, 0f);
    }

    /**
     * Corners are emitted in the order given, so each face's argument order sets its winding. All
     * four corners get the one face normal.
     */
    private void quad(VertexConsumer buffer, Matrix4f mat,
                      float x0, float y0, float z0,
                      float x1, float y1, float z1,
                      float x2, float y2, float z2,
                      float x3, float y3, float z3,
                      float u, float v, int light,
                      float nx, float ny, float nz) {
        vtx(buffer, mat, x0, y0, z0, u, v, light, nx, ny, nz);
        vtx(buffer, mat, x1, y1, z1, u, v, light, nx, ny, nz);
        vtx(buffer, mat, x2, y2, z2, u, v, light, nx, ny, nz);
        vtx(buffer, mat, x3, y3, z3, u, v, light, nx, ny, nz);
    }

    private void vtx(VertexConsumer buffer, Matrix4f mat,
                     float x, float y, float z,
                     float u, float v, int light,
                     float nx, float ny, float nz) {
        // The position goes through mat, but the normal is set as given, without the pose.
        buffer.addVertex(mat, x, y, z)
                .setColor(R, G, B, A)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(nx, ny, nz);
    }
}
