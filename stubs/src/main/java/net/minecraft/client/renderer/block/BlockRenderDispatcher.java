// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher: holds only the members Mycomancy calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelManager models;
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockRenderDispatcher(ModelManager models) {
        this.models = models;
    }

    public BakedModel getBlockModel(BlockState state) {
        // Always the missing model, whatever the state; the game looks up the state's own model.
        return models.getMissingModel();
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
