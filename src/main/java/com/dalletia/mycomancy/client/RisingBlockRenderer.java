package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.entity.RisingBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeHelper;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Draws a rising block as the block state it carries, a whole block wherever it is on its way. */
public class RisingBlockRenderer extends EntityRenderer<RisingBlock> {

    private final BlockRenderDispatcher blocks;

    public RisingBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.getBlockRenderDispatcher();
        shadowRadius = 0.5F;
    }

    @Override
    public void render(RisingBlock entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        BlockState state = entity.state();
        // Air (the synched default) and blocks drawn by their own renderer show nothing.
        if (state.getRenderShape() != RenderShape.MODEL) return;
        poseStack.pushPose();
        // The entity stands at the bottom centre of the block; the model's origin is its corner.
        poseStack.translate(-0.5, 0.0, -0.5);
        // Lit and seeded from the cell at the block's top, so it takes that cell's light.
        BlockPos pos = BlockPos.containing(entity.getX(), entity.getBoundingBox().maxY, entity.getZ());
        long seed = state.getSeed(pos);
        BakedModel model = blocks.getBlockModel(state);
        for (RenderType type : model.getRenderTypes(state, RandomSource.create(seed), ModelData.EMPTY)) {
            // Passing false draws every face: nothing around a moving block hides any of them.
            blocks.getModelRenderer().tesselateBlock(entity.level(), model, state, pos, poseStack,
                    buffers.getBuffer(RenderTypeHelper.getMovingBlockRenderType(type)),
                    false, RandomSource.create(), seed, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, type);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(RisingBlock entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}
