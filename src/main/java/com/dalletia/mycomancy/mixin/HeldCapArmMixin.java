/*
 * Re-poses the arms of non-player humanoid and illager models whose hands hold the Vesper Cap,
 * inside the living-entity renderer and right after setupAnim has posed the model. The hook
 * decides whose items count: the player that Inhabiting.dreamerIn finds in the entity, or the
 * entity itself when there is none. For each hand that holds a cap, raise() finds the matching
 * model arm part and hands it to VesperCapPose together with the head's yaw. Because the hook runs
 * after setupAnim, that call cannot undo the raised pose during this render.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.client.VesperCapPose;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.IllagerModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Raises the arm of a humanoid or illager model that holds a Vesper Cap,
 * right after {@code setupAnim} has posed the model. When a player inhabits
 * the entity, the player's held items decide which arms are raised.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class HeldCapArmMixin<T extends LivingEntity, M extends EntityModel<T>> {

    /**
     * The renderer's model, shadowed here; raise() changes its arm parts in place.
     */
    @Shadow
    protected M model;

    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/EntityModel;setupAnim(Lnet/minecraft/world/entity/Entity;FFFFF)V", shift = At.Shift.AFTER))
    private void mycomancy$raiseCapArm(T entity, float yaw, float partialTick, PoseStack poseStack,
                                       MultiBufferSource buffer, int light, CallbackInfo ci) {
        // Only humanoid and illager models have arms to raise.
        if (!(model instanceof HumanoidModel<?>) && !(model instanceof IllagerModel<?>)) {
            return;
        }
        // Players are left alone.
        if (entity instanceof Player) {
            return;
        }
        // The result is null when no player inhabits the entity, and then the entity's own hands
        // are checked.
        Player dreamer = Inhabiting.dreamerIn(entity);
        LivingEntity hands = dreamer != null ? dreamer : entity;
        // The arm sides always come from the entity and not from the dreamer. For example, if the
        // entity's main arm is LEFT and the dreamer holds a cap in the offhand, the RIGHT arm is
        // raised.
        HumanoidArm main = entity.getMainArm();
        if (holdsCap(hands.getMainHandItem())) {
            raise(main);
        }
        // This check is separate from the main-hand check, so caps in both hands raise both arms.
        if (holdsCap(hands.getOffhandItem())) {
            raise(main.getOpposite());
        }
    }

    private static boolean holdsCap(ItemStack stack) {
        // Only the item type is compared, so stack count and data do not matter, and an empty
        // stack never matches.
        return stack.is(ModItems.VESPER_CAP.get());
    }

    private void raise(HumanoidArm arm) {
        // Illager models are checked first and supply the arm through getArm. Any other model
        // reaching this point passed the hook's type check, so the HumanoidModel cast below holds.
        if (model instanceof IllagerModel<?> illager) {
            ModelPart part = illager.getArm(arm);
            VesperCapPose.raise(part, illager.getHead().yRot, arm);
            return;
        }
        HumanoidModel<?> humanoid = (HumanoidModel<?>) model;
        // RIGHT maps to rightArm, and every other value maps to leftArm.
        ModelPart part = arm == HumanoidArm.RIGHT ? humanoid.rightArm : humanoid.leftArm;
        VesperCapPose.raise(part, humanoid.head.yRot, arm);
        // The player model's outer layer renders over the arms.
        if (humanoid instanceof PlayerModel<?> layered) {
            // Only the raised side's sleeve is copied, so the other sleeve keeps the pose
            // setupAnim gave it.
            if (arm == HumanoidArm.RIGHT) {
                layered.rightSleeve.copyFrom(layered.rightArm);
            } else {
                layered.leftSleeve.copyFrom(layered.leftArm);
            }
        }
    }
}
