package com.dalletia.mycomancy.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/** The Vesper Cap's use pose: the arm raised high in front of the body. */
public final class VesperCapPose {
    /** How high the arm is raised, in degrees. */
    public static final float RAISE_DEGREES = 80.0F;

    /** The extra ArmPose enum entry for the cap: one-handed, posed by {@link #raise}. */
    public static final EnumProxy<HumanoidModel.ArmPose> PROXY = new EnumProxy<>(
            HumanoidModel.ArmPose.class, false, (IArmPoseTransformer) VesperCapPose::raise);

    private VesperCapPose() {
    }

    public static void raise(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        // Passing the head's yaw lets the raised arm turn partway with the gaze.
        raise(arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm, model.head.yRot, arm);
    }

    /**
     * Swings the arm up by {@link #RAISE_DEGREES}, angled slightly outward on its own side
     * and following a fifth of the head's yaw.
     */
    public static void raise(ModelPart part, float headYaw, HumanoidArm arm) {
        // A negative X rotation swings the arm forward and up; 80° is about 1.396 rad.
        part.xRot = -(float) Math.toRadians(RAISE_DEGREES);
        // For example, with a head yaw of 0.5 rad the right arm gets -0.15 + 0.1 = -0.05 rad.
        part.yRot = (arm == HumanoidArm.RIGHT ? -0.15F : 0.15F) + headYaw * 0.2F;
    }
}
