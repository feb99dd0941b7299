package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.BloomSpikeBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/** Renderer for the bloom spike; it keeps rendering when its block is off screen, since the model
 * extends beyond its block. */
public class BloomSpikeRenderer extends GeoBlockRenderer<BloomSpikeBlockEntity> {
    /**
     * ctx is unused, and each renderer builds its own model.
     */
    public BloomSpikeRenderer(BlockEntityRendererProvider.Context ctx) { super(new BloomSpikeModel()); }

    @Override
    public boolean shouldRenderOffScreen(BloomSpikeBlockEntity blockEntity) { return true; }
}
