// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer: holds only the members Mycomancy calls (drawing is a no-op).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final ModelManager models;

    public ItemRenderer(ModelManager models) {
        this.models = models;
    }

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return models.getMissingModel();
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack,
                             MultiBufferSource buffer, Level level, int seed) {
        // An item given client extensions stands for one whose model is builtin/entity: the game hands it to its custom renderer.
        if (!stack.isEmpty() && net.neoforged.neoforge.client.extensions.common.IClientItemExtensions.REGISTERED.containsKey(stack.getItem()))
            net.neoforged.neoforge.client.extensions.common.IClientItemExtensions.of(stack).getCustomRenderer()
                    .renderByItem(stack, context, poseStack, buffer, packedLight, packedOverlay);
    }
}
