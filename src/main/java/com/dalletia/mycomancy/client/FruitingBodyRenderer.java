/*
 * Draws the fruiting body block entity with GeckoLib through a new FruitingBodyModel. It ignores
 * its context, which lets FruitingBodyItemRenderer build it with null.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.FruitingBodyBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class FruitingBodyRenderer extends GeoBlockRenderer<FruitingBodyBlockEntity> {

    public FruitingBodyRenderer(BlockEntityRendererProvider.Context ctx) {
        super(new FruitingBodyModel());
    }

    /**
     * True keeps it from being culled when its block position lies outside the view.
     */
    @Override
    public boolean shouldRenderOffScreen(FruitingBodyBlockEntity blockEntity) {
        return true;
    }
}
