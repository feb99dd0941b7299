package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.block.FungalStumpBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the stump's stored items on the block so the player can read what's stored at a glance.
 * Items lay out in a ring around the centre, each turned to face along its angle in the ring.
 */
public class FungalStumpRenderer implements BlockEntityRenderer<FungalStumpBlockEntity> {
    private final ItemRenderer itemRenderer;

    public FungalStumpRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = Minecraft.getInstance().getItemRenderer();
    }

    @Override
    public void render(FungalStumpBlockEntity stump, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        List<ItemStack> items = stump.getStoredItems();
        // With nothing stored, nothing is drawn.
        if (items.isEmpty()) return;

        int n = items.size();
        for (int i = 0; i < n; i++) {
            ItemStack stack = items.get(i);
            // Push and pop once per item, so one item's offsets never carry into the next.
            poseStack.pushPose();
            // Lay them out in a flat ring, evenly separated by angle; a single item sits in the centre.
            double angle = 2 * Math.PI * i / n;
            // Example: with n=4, items sit at 0°, 90°, 180° and 270°, each 0.18 from the block
            // centre (0.5, 0.5).
            float ringR = n == 1 ? 0f : 0.18f;
            double dx = Math.cos(angle) * ringR;
            double dz = Math.sin(angle) * ringR;
            // Coordinates are block-local. The 0.5 centres on x and z, and 0.45 sets the height.
            poseStack.translate(0.5 + dx, 0.45, 0.5 + dz);
            // Compact, then turn each item by its ring angle so they don't all face the same way.
            poseStack.scale(0.35f, 0.35f, 0.35f);
            // Radians are converted to degrees. For example, i=1 and n=4 gives π/2, which is 90°.
            poseStack.mulPose(Axis.YP.rotationDegrees((float) (angle * (180.0 / Math.PI))));
            // A fixed seed of 0 keeps randomised item models stable from frame to frame.
            itemRenderer.renderStatic(stack, ItemDisplayContext.GROUND, packedLight, packedOverlay, poseStack, buffer,
                    stump.getLevel(), 0);
            poseStack.popPose();
        }
    }
}
