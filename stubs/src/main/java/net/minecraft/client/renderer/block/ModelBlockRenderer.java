// Stand-in for Minecraft's net.minecraft.client.renderer.block.ModelBlockRenderer: holds only the members Mycomancy calls (drawing is a no-op).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    /**
     * Writes no vertices; the game writes the model's quads into the consumer.
     */
    public void tesselateBlock(BlockGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack,
                               VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int packedOverlay,
                               ModelData modelData, RenderType renderType) {
    }
}
