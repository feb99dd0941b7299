package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.InoculationSpikeBlock;
import com.dalletia.mycomancy.block.InoculationSpikeBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the Inoculation Spike as an item by reusing {@link CorruptionSpikeRenderer} against a
 * never-placed {@link InoculationSpikeBlockEntity} instance, so the item looks like the placed block.
 */
public class InoculationSpikeItemRenderer extends BlockEntityWithoutLevelRenderer {

    private InoculationSpikeBlockEntity spike;
    private CorruptionSpikeRenderer renderer;

    public InoculationSpikeItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf,
                             int light, int overlay) {
        // The stand-in block entity needs a level, so nothing is drawn until a client world exists.
        if (Minecraft.getInstance().level == null) return;

        // Made once and reused for every item stack this renderer draws.
        if (spike == null) {
            spike = new InoculationSpikeBlockEntity(
                    BlockPos.ZERO,
                    ModBlocks.INOCULATION_SPIKE.get().defaultBlockState().setValue(InoculationSpikeBlock.EXTENDED, true)
            );
            renderer = new CorruptionSpikeRenderer(null);
        }
        // The level is set again on every call, so it follows the current client world.
        spike.setLevel(Minecraft.getInstance().level);
        // A partial tick of 0 is passed, since an item has no tick timing to interpolate.
        renderer.render(spike, 0f, ps, buf, light, overlay);
    }
}
