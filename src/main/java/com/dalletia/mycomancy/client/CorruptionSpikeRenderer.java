/*
 * Draws the inoculation spike block entity through GeckoLib with a CorruptionSpikeModel, showing
 * the model's "spike" bone only while the block state's EXTENDED property is true. The constructor
 * ignores its context argument.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.InoculationSpikeBlock;
import com.dalletia.mycomancy.block.InoculationSpikeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CorruptionSpikeRenderer extends GeoBlockRenderer<InoculationSpikeBlockEntity> {

    public CorruptionSpikeRenderer(BlockEntityRendererProvider.Context ctx) {
        super(new CorruptionSpikeModel());
    }

    /**
     * Runs before GeckoLib draws the baked model, so the bone's hidden flag is reset from the
     * current block state on every draw. If the model has no "spike" bone, nothing is hidden and
     * the whole model draws.
     */
    @Override
    public void preRender(PoseStack poseStack, InoculationSpikeBlockEntity animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay, int colour) {
        boolean extended = animatable.getBlockState().getValue(InoculationSpikeBlock.EXTENDED);
        // Bone "spike" lives in the model; show it only while extended.
        model.getBone("spike").ifPresent(bone -> bone.setHidden(!extended));
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, colour);
    }

    /**
     * Returning true stops the block entity from being culled just because its block position lies
     * outside the view.
     */
    @Override
    public boolean shouldRenderOffScreen(InoculationSpikeBlockEntity blockEntity) {
        return true;
    }
}
