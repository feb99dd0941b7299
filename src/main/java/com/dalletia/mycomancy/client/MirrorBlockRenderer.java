/*
 * Draws a mirror block entity as the baked model of the state it mimics, with one pass for each
 * render type that model reports. A mould skin model for the same state then goes on top in the
 * translucent layer. One seed, taken from the mimicked state at this position, drives both the
 * choice of render types and every tesselate call, so each layer uses the same model variant.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.MirrorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeHelper;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders a mirror as the block it mimics.
 *
 * <p>The mould is drawn on top as a <em>second</em>, translucent model skinned to the mimicked
 * block's shape, rather than by altering the mimic's own quads.
 */
public class MirrorBlockRenderer implements BlockEntityRenderer<MirrorBlockEntity> {

    private final BlockRenderDispatcher blocks;

    public MirrorBlockRenderer(BlockEntityRendererProvider.Context context) {
        this.blocks = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(MirrorBlockEntity mirror, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Level level = mirror.getLevel();
        // tesselateBlock needs the level for lighting and face culling, so nothing is drawn
        // without one.
        if (level == null) return;

        BlockState mimic = mirror.mimic();
        BlockPos pos = mirror.getBlockPos();
        long seed = mimic.getSeed(pos);

        BakedModel model = blocks.getBlockModel(mimic);
        // A model can span several layers, for example solid and cutout parts, and each one is
        // drawn into its own buffer.
        for (RenderType type : model.getRenderTypes(mimic, RandomSource.create(seed), ModelData.EMPTY)) {
            tesselate(level, model, mimic, pos, pose, buffers, type, seed, overlay);
        }

        // The mould skin, drawn over the mimicked block.
        tesselate(level, MouldSkins.INSTANCE.skinFor(mimic), mimic, pos, pose, buffers,
                RenderType.translucent(), seed, overlay);
    }

    /**
     * The render type is mapped to its moving-block form, so a block layer can be drawn through a
     * block-entity buffer source. The true argument makes faces culled against neighbouring
     * blocks. Light comes from the level, not from the light argument of render.
     */
    private void tesselate(Level level, BakedModel model, BlockState state, BlockPos pos, PoseStack pose,
                           MultiBufferSource buffers, RenderType type, long seed, int overlay) {
        blocks.getModelRenderer().tesselateBlock(level, model, state, pos, pose,
                buffers.getBuffer(RenderTypeHelper.getMovingBlockRenderType(type)),
                true, RandomSource.create(), seed, overlay, ModelData.EMPTY, type);
    }
}
