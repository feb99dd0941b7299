// Stand-in for Minecraft's net.minecraft.client.model.IllagerModel: holds only the members Mycomancy calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractIllager;

public class IllagerModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;

    public IllagerModel(ModelPart root) {
        this.head = root.getChild("head");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
    }

    public ModelPart getHead() {
        return head;
    }

    public ModelPart getArm(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? leftArm : rightArm;
    }

    /**
     * Any pose other than crossed holds both arms straight forward here (xRot of -π/2), and
     * nothing is drawn; Minecraft's IllagerModel poses each arm pose differently and also animates
     * the legs.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        head.xRot = headPitch * ((float) Math.PI / 180F);
        // Crossed arms rest; any other pose of an illager holds them out before it.
        boolean out = entity instanceof AbstractIllager illager && illager.getArmPose() != AbstractIllager.IllagerArmPose.CROSSED;
        leftArm.xRot = rightArm.xRot = out ? -(float) Math.PI / 2 : 0.0F;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
    }
}
