// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoRenderer: holds only the members Mycomancy calls (drawing is a no-op).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    default void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                           VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                           int packedOverlay, int colour) {
    }

    default void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
                                   MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                                   float partialTick, int packedLight, int packedOverlay, int colour) {
        // Only child bones are walked; GeckoLib also draws each bone's cubes before its children.
        for (GeoBone child : bone.getChildBones()) {
            if (!child.isHidden()) renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer,
                    isReRender, partialTick, packedLight, packedOverlay, colour);
        }
    }

    /** The frame GeckoLib draws: animations, preRender, then every visible bone. */
    default void defaultRender(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, float partialTick,
                               int packedLight, long instanceId, boolean moving) {
        GeoModel<T> model = getGeoModel();
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable, this));
        // Animations run before preRender here; GeckoLib calls preRender first.
        model.handleAnimations(animatable, instanceId, new AnimationState<>(animatable, 0, 0, partialTick, moving));
        RenderType type = model.getRenderType(animatable, model.getTextureResource(animatable, this));
        VertexConsumer buffer = bufferSource == null ? VertexConsumer.NOOP : bufferSource.getBuffer(type);
        poseStack.pushPose();
        preRender(poseStack, animatable, baked, bufferSource, buffer, false, partialTick, packedLight, 0, -1);
        // Render layers and postRender are not run after the bones, as GeckoLib does.
        for (GeoBone bone : baked.topLevelBones()) {
            if (!bone.isHidden()) renderRecursively(poseStack, animatable, bone, type, bufferSource, buffer, false,
                    partialTick, packedLight, 0, -1);
        }
        poseStack.popPose();
    }
}
