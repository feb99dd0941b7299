// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: holds only the members Mycomancy calls (drawing is a no-op).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                           MultiBufferSource buffer, int packedLight) {
    }
}
