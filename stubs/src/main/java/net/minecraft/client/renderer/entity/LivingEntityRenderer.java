// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: holds only the members Mycomancy calls (poses the model and runs its layers; drawing is a no-op).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike the game, this passes 0 limb swing, reads rotations without partial-tick lerping, draws
 * no model and posts no RenderLivingEvent. It still poses the model, runs every layer, then the
 * base name tag step.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    public final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    protected boolean isShaking(T entity) {
        return false;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        float age = entity.tickCount + partialTick;
        float headYaw = entity.yHeadRot - entity.yBodyRot;
        // A shaking body (a freezing one, in the game) turns to and fro each frame.
        float bodyRot = entity.yBodyRot + (isShaking(entity) ? (float) (Math.cos(entity.tickCount * 3.25) * Math.PI * 0.4) : 0.0F);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        model.prepareMobModel(entity, 0, 0, partialTick);
        model.setupAnim(entity, 0, 0, age, headYaw, entity.getXRot());
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, bufferSource, packedLight, entity, 0, 0, partialTick, age, headYaw, entity.getXRot());
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
