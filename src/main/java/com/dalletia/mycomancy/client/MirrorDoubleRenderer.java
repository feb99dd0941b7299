package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.MirrorDoubleEntity;
import com.dalletia.mycomancy.mixin.WalkAnimationAccessor;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;

/**
 * Renders a mirror double as its owner's player model.
 *
 * The double is drawn through a client-only stand-in player, posed each frame
 * from the double's own rotation, animation and equipment.
 */
public class MirrorDoubleRenderer extends EntityRenderer<MirrorDoubleEntity> {

    /**
     * Client-only stand-ins, built the first frame a double is seen and
     * weakly keyed so they go away together with the double.
     */
    private final Map<MirrorDoubleEntity, RemotePlayer> standIns = new WeakHashMap<>();

    public MirrorDoubleRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0.5F;
    }

    @Override
    public void render(MirrorDoubleEntity double_, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Null when the level, owner or connection is missing; the double then shows nothing but
        // what the base renderer adds.
        RemotePlayer standIn = standInFor(double_);
        if (standIn != null) {
            Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(standIn)
                    .render(standIn, entityYaw, partialTick, poseStack, buffers, packedLight);
        }
        super.render(double_, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    private RemotePlayer standInFor(MirrorDoubleEntity double_) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        UUID owner = double_.ownerId();
        if (level == null || owner == null || mc.getConnection() == null) {
            return null;
        }
        RemotePlayer standIn = standIns.get(double_);
        if (standIn == null || standIn.level() != level) {
            PlayerInfo known = mc.getConnection().getPlayerInfo(owner);
            standIn = new RemotePlayer(level, known != null ? known.getProfile() : new GameProfile(owner, ""));
            // flagged as mirrored so the overlay layer draws the mould on it
            standIn.setData(ModAttachments.MIRRORED, true);
            standIns.put(double_, standIn);
        }
        // Both the current and the previous values are copied, so the player renderer interpolates
        // by partialTick exactly as it would for the double.
        standIn.setPos(double_.getX(), double_.getY(), double_.getZ());
        standIn.setYRot(double_.getYRot());
        standIn.yRotO = double_.yRotO;
        standIn.yBodyRot = double_.yBodyRot;
        standIn.yBodyRotO = double_.yBodyRotO;
        standIn.yHeadRot = double_.getYHeadRot();
        standIn.yHeadRotO = double_.yHeadRotO;
        standIn.setXRot(double_.getXRot());
        standIn.xRotO = double_.xRotO;
        standIn.attackAnim = double_.attackAnim;
        standIn.oAttackAnim = double_.oAttackAnim;
        standIn.swinging = double_.swinging;
        // Always standing, whatever pose the double has.
        standIn.setPose(Pose.STANDING);
        // the animations run off tickCount and the walk cycle, so the
        // stand-in gets both from the double
        standIn.tickCount = double_.tickCount;
        standIn.setSprinting(double_.isSprinting());
        // the whole walk cycle is copied through the accessor, so the
        // stand-in's legs match the double's instead of catching up on their own
        WalkAnimationAccessor from = (WalkAnimationAccessor) double_.walkAnimation;
        WalkAnimationAccessor to = (WalkAnimationAccessor) standIn.walkAnimation;
        // Speed and position are read through the public getters; only the old speed needs the
        // accessor on both sides.
        to.mycomancy$setSpeedOld(from.mycomancy$speedOld());
        to.mycomancy$setSpeed(double_.walkAnimation.speed());
        to.mycomancy$setPosition(double_.walkAnimation.position());
        standIn.hurtTime = double_.hurtTime;
        // same equipment as the double
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            standIn.setItemSlot(slot, double_.getItemBySlot(slot));
        }
        return standIn;
    }

    @Override
    public ResourceLocation getTextureLocation(MirrorDoubleEntity double_) {
        return DefaultPlayerSkin.getDefaultTexture();
    }
}
