package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.LazulinaBlockEntity;
import com.dalletia.mycomancy.block.MycenaLazulinaBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class LazulinaRenderer extends GeoBlockRenderer<LazulinaBlockEntity> {

    public LazulinaRenderer(BlockEntityRendererProvider.Context ctx) {
        // The provider context is not used.
        super(new LazulinaModel());
    }

    // The drawn model is shifted off the block, so it must not be culled with the block's bounds.
    @Override
    public boolean shouldRenderOffScreen(LazulinaBlockEntity blockEntity) {
        return true;
    }

    @Override
    public void render(LazulinaBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Offset the model by the wall shift for this position and facing — see MycenaLazulinaBlock.wallShift.
        Direction facing = blockEntity.getBlockState().getValue(MycenaLazulinaBlock.FACING);
        // s holds the x, y and z shift in blocks.
        float[] s = MycenaLazulinaBlock.wallShift(blockEntity.getBlockPos(), facing);
        // The push and pop pair keeps the shift from reaching anything drawn after this model.
        poseStack.pushPose();
        poseStack.translate(s[0], s[1], s[2]);
        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
