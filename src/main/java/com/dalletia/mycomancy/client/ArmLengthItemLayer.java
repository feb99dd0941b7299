package com.dalletia.mycomancy.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Held items for arms longer than vanilla's. Vanilla anchors the held item at the wrist (y = 10 in
 * 1/16 units); this layer measures how far each arm's first cube reaches below that and shifts the
 * held item down by the difference before rendering it.
 */
public class ArmLengthItemLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends ItemInHandLayer<T, M> {
    private static final float VANILLA_HAND_Y = 10.0f; // the wrist, 1/16 units
    private final ItemInHandRenderer items;
    private final float rightReach;
    private final float leftReach;

    public ArmLengthItemLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer items) {
        super(renderer, items);
        this.items = items;
        // Reach is measured once here, so later changes to the arm parts are not picked up.
        this.rightReach = reach(((HumanoidModel<?>) renderer.getModel()).rightArm);
        this.leftReach = reach(((HumanoidModel<?>) renderer.getModel()).leftArm);
    }

    private static float reach(ModelPart arm) {
        // A one-element array so the lambda can write to it; if no cube is found, the reach stays
        // 0.
        final float[] bottom = {VANILLA_HAND_Y};
        // read only the first cube of the arm part itself, ignoring child parts
        arm.visit(new PoseStack(), (pose, path, index, cube) -> {
            // Model y grows downward, so the cube's maxY is the bottom of the arm.
            if (path.isEmpty() && index == 0) bottom[0] = cube.maxY;
        });
        // An arm reaching to y = 14 gives (14 - 10) / 16 = 0.25 blocks.
        return (bottom[0] - VANILLA_HAND_Y) / 16.0f;
    }

    @Override
    protected void renderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context,
            HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int light) {
        // An empty hand draws nothing.
        if (stack.isEmpty()) return;
        boolean left = arm == HumanoidArm.LEFT;
        poseStack.pushPose();
        this.getParentModel().translateToHand(arm, poseStack);
        // extend along the arm by the measured reach
        poseStack.translate(0.0f, left ? this.leftReach : this.rightReach, 0.0f);
        // The rotations and offset below match vanilla's held-item placement, so only the reach
        // differs.
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f));
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
        poseStack.translate((left ? -1.0f : 1.0f) / 16.0f, 0.125f, -0.625f);
        items.renderItem(entity, stack, context, left, poseStack, buffer, light);
        poseStack.popPose();
    }
}
