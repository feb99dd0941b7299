package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.item.ImitationItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Item renderer for the imitation — draws the item it mimics, so the forgery looks like its disguise. */
public class ImitationItemRenderer extends BlockEntityWithoutLevelRenderer {

    public ImitationItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                             MultiBufferSource buf, int light, int overlay) {
        ItemStack mimic = ImitationItem.mimic(stack);
        // A forgery with nothing to mimic draws nothing.
        if (mimic.isEmpty()) return;
        ps.pushPose();
        // The builtin/entity pose starts at the block's corner; the mimic's own model is centred.
        ps.translate(0.5F, 0.5F, 0.5F);
        // A fixed seed of 0 keeps randomised item models stable from frame to frame.
        Minecraft.getInstance().getItemRenderer().renderStatic(mimic, ctx, light, overlay, ps, buf,
                Minecraft.getInstance().level, 0);
        ps.popPose();
    }
}
