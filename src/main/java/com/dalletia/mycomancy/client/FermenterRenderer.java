package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.FermenterBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class FermenterRenderer extends GeoBlockRenderer<FermenterBlockEntity> {

    /**
     * The context is ignored, which lets the item renderer construct this with null.
     */
    public FermenterRenderer(BlockEntityRendererProvider.Context ctx) {
        super(new FermenterModel());
    }

    /**
     * The model spans the controller and its dummy blocks, so it keeps drawing when the
     * controller's own position is outside the view.
     */
    @Override
    public boolean shouldRenderOffScreen(FermenterBlockEntity blockEntity) {
        return true;
    }
}
