/*
 * Draws the parent model a second time over the entity with a mod texture. A mirrored entity gets
 * the mould texture combined with its own skin through VeinMaskCache; an inoculated one gets a
 * vein texture from the same cache, drawn emissive; any other entity gets nothing. The mirrored
 * check comes first, so an entity that is both shows only the mould.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Overlay layer: mirrored entities wear the mirror mould over their skin,
 * inoculated ones show glowing mycelium veins.
 */
public class MyceliumVeinLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    static final ResourceLocation VEIN_TEXTURE = ResourceLocation
            .fromNamespaceAndPath("mycomancy", "textures/block/mycelium_vein_overlay.png");
    /** the mould overlay, masked onto the entity's own skin */
    static final ResourceLocation MOULD_TEXTURE = ResourceLocation
            .fromNamespaceAndPath("mycomancy", "textures/entity/mirror_mould_overlay.png");

    public MyceliumVeinLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            T entity, float limbSwing, float limbSwingAmount, float partialTick,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // a mirrored body wears the mould and never shows veins
        if (ModAttachments.isMirrored(entity)) {
            ResourceLocation mould = VeinMaskCache.INSTANCE.masked(MOULD_TEXTURE, getTextureLocation(entity));
            VertexConsumer vc = bufferSource.getBuffer(RenderType.entityTranslucent(mould));
            getParentModel().renderToBuffer(poseStack, vc, packedLight,
                    OverlayTexture.NO_OVERLAY, 0xE0FFFFFF);
            return;
        }
        // an inoculated body shows emissive veins at half opacity
        if (entity.hasData(ModAttachments.INOCULATED) && entity.getData(ModAttachments.INOCULATED)) {
            ResourceLocation veins = VeinMaskCache.INSTANCE.veinsFor(getTextureLocation(entity));
            // Drawn with Minecraft's emissive translucent entity type, unlike the plain
            // translucent type used for the mould.
            VertexConsumer vc = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(veins));
            getParentModel().renderToBuffer(poseStack, vc, packedLight,
                    OverlayTexture.NO_OVERLAY, 0x80FFFFFF);
            return;
        }
    }
}
