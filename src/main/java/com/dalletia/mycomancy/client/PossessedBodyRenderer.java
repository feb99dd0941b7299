package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.entity.PossessedBodyEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a possessed body as its owner's player model, drawn through the
 * stand-in built by {@link PossessedBodies}.
 */
public class PossessedBodyRenderer extends EntityRenderer<PossessedBodyEntity> {

    public PossessedBodyRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0.5F;
    }

    @Override
    public void render(PossessedBodyEntity body, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // invisible bodies are not drawn at all
        if (body.isInvisible()) {
            return;
        }
        // Null when the level, connection, owner or owner's player info is missing; only the base
        // renderer's parts are drawn then.
        RemotePlayer standIn = PossessedBodies.standInFor(body, partialTick);
        if (standIn != null) {
            EntityRenderer<? super RemotePlayer> playerRenderer =
                    Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(standIn);
            playerRenderer.render(standIn, entityYaw, partialTick, poseStack, buffers, packedLight);
        }
        super.render(body, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /** Not used for the body itself: the stand-in's renderer draws the skin. */
    @Override
    public ResourceLocation getTextureLocation(PossessedBodyEntity body) {
        return DefaultPlayerSkin.getDefaultTexture();
    }
}
