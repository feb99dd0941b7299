/*
 * Renders the fermenter item by running FermenterRenderer over a single placeholder
 * FermenterBlockEntity in the block's default state. Both objects are built lazily on the first
 * draw and then reused for every later stack. The stack and display context do not affect the
 * result.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.FermenterBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Item renderer for the fermenter — draws a default-state block entity through {@link FermenterRenderer}. */
public class FermenterItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Placed at BlockPos.ZERO and never added to a level; it only carries the default block state
     * into the renderer.
     */
    private FermenterBlockEntity blockEntity;
    private FermenterRenderer renderer;

    public FermenterItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                             MultiBufferSource buf, int light, int overlay) {
        if (blockEntity == null) {
            blockEntity = new FermenterBlockEntity(BlockPos.ZERO,
                    ModBlocks.FERMENTER.get().defaultBlockState());
        }
        if (renderer == null) {
            // The context is passed as null, so item rendering depends on FermenterRenderer's
            // constructor not reading it.
            renderer = new FermenterRenderer(null);
        }
        // A partial tick of 0 draws the same frame on every call, with no interpolation between
        // ticks.
        renderer.render(blockEntity, 0f, ps, buf, light, overlay);
    }
}
