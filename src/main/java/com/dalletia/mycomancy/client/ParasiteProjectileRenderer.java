/*
 * Draws the parasite projectile by building its model once from the baked layer and then, each
 * frame, lifting and turning the body along its interpolated flight before drawing it with one
 * fixed texture. The pose stack is pushed and popped around that drawing, so the base renderer's
 * own pass afterwards sees the entity's untouched pose.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.entity.ParasiteProjectile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Draws the parasite's body, turned along its flight. */
public class ParasiteProjectileRenderer extends EntityRenderer<ParasiteProjectile> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/entity/parasite_projectile.png");

    private final ParasiteProjectileModel model;

    public ParasiteProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The layer is baked once here and reused every frame.
        this.model = new ParasiteProjectileModel(context.bakeLayer(ParasiteProjectileModel.LAYER_LOCATION));
    }

    @Override
    public void render(ParasiteProjectile entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Paired with the pop below; without it the lift and turns would carry into everything
        // drawn after this entity.
        poseStack.pushPose();
        // The body is centred on the origin; lift it by half its 0.25-block height.
        poseStack.translate(0.0F, 0.125F, 0.0F);
        // Interpolated between ticks so the turn stays smooth at any frame rate.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot())));
        // Applied after the yaw turn, so the pitch tilts the body about its already turned
        // sideways axis.
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(TEXTURE)), packedLight,
                OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        // Runs after the pop, so whatever the base renderer draws uses the plain entity pose.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(ParasiteProjectile entity) {
        return TEXTURE;
    }
}
