package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * First-person rendering of the Vesper Cap held in a raised arm.
 *
 * <p>The item rides anchored to the tip of the drawn arm.
 */
public final class VesperCapHand {
    private static final float SCALE = 0.35F;

    private static final float ARM_LIFT = 0.4F;
    private static final float ARM_OUTWARD = 0.12F;
    private static final float ARM_TURN = 50.0F;
    private static final float ARM_CLOSER = 0.15F;

    /** Offset from the cap model's origin to its grip, in scaled model units. */
    private static final float GRIP_Y = 1.76875F;

    // Ticks the arm takes to come back up after the cap is equipped.
    private static final float RAISE_TICKS = 3.0F;
    /**
     * There is one slot per hand, indexed by ordinal. Negative infinity makes the first render of
     * each hand count as a fresh equip.
     */
    private static final float[] lastSeen = {Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};
    private static final float[] raisedAt = new float[2];
    private static int lastSlot = -1;

    /**
     * How far the hand is held down, per hand, from 1 right after equipping to 0 fully
     * raised.
     */
    private static float lowered(AbstractClientPlayer player, InteractionHand hand, float partialTick) {
        int i = hand.ordinal();
        float now = player.tickCount + partialTick;
        int slot = player.getInventory().selected;
        // A gap in rendering, a backwards step in time, or a main-hand slot change all
        // count as a fresh equip.
        boolean swapped = now - lastSeen[i] > 1.5F || now < lastSeen[i]
                || (hand == InteractionHand.MAIN_HAND && slot != lastSlot);
        if (swapped) raisedAt[i] = now;
        if (hand == InteractionHand.MAIN_HAND) lastSlot = slot;
        // This updates on every render of the hand, so a pause longer than 1.5 ticks means the
        // hand went undrawn.
        lastSeen[i] = now;
        // For example, 1.5 ticks after the equip this gives 1 - 1.5/3 = 0.5; from 3 ticks on it
        // gives 0.
        return Mth.clamp(1.0F - ((now - raisedAt[i]) / RAISE_TICKS), 0.0F, 1.0F);
    }

    private VesperCapHand() {
    }

    /** Renders the cap in the raised hand; returns whether it did. */
    public static boolean render(net.neoforged.neoforge.client.event.RenderHandEvent event) {
        // Returns before touching the pose stack, so a non-cap item is left for the caller.
        if (!event.getItemStack().is(ModItems.VESPER_CAP.get())) return false;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return false;

        HumanoidArm side = event.getHand() == InteractionHand.MAIN_HAND
                ? player.getMainArm() : player.getMainArm().getOpposite();
        boolean right = side == HumanoidArm.RIGHT;
        float sign = right ? 1.0F : -1.0F;

        PoseStack ps = event.getPoseStack();
        // This is a copy because invert() below overwrites the matrix it is called on. Inverting
        // the stack's own matrix would corrupt it.
        Matrix4f base = new Matrix4f(ps.last().pose()); // pose before the arm is placed

        ps.pushPose();
        // Move the arm off to its side, lowered while it is still coming up, then bend
        // it into the raised pose.
        ps.translate(sign * 0.76F,
                -0.20000002F + lowered(player, event.getHand(), event.getPartialTick()) * -0.6F, -0.57000005F);
        ps.mulPose(Axis.YP.rotationDegrees(sign * 95.0F));
        ps.translate(sign * -1.0F, 3.6F, 3.5F);
        ps.mulPose(Axis.ZP.rotationDegrees(sign * 120.0F));
        ps.mulPose(Axis.XP.rotationDegrees(200.0F));
        ps.mulPose(Axis.YP.rotationDegrees(sign * -135.0F));
        ps.translate(sign * 5.6F, 0.0F, 0.0F);

        // The grip is read from the arm model that was actually drawn. Inhabiting swaps
        // in the possessed entity's arm.
        ModelPart arm = ModAttachments.inhabiting(player)
                ? drawThrallArm(mc, player, right, ps, event.getMultiBufferSource(), event.getPackedLight())
                : drawPlayerArm(mc, player, right, ps, event.getMultiBufferSource(), event.getPackedLight());
        // When no arm part was drawn, a fixed grip is used. It equals what grip() gives for an arm
        // at x -5, y 2 whose cube spans x -3..1 and ends at y 10.
        Vector3f grip = arm == null
                ? new Vector3f(sign * -0.375F, 0.75F, 0.0F) : grip(arm);
        // base⁻¹ × current maps the grip from arm space into the space before this push, so the
        // cap can be placed there after the arm transforms are popped.
        Vector3f fist = base.invert().mul(ps.last().pose()).transformPosition(grip);
        ps.popPose();

        ps.pushPose();
        ps.translate(fist.x, fist.y, fist.z);
        ps.scale(SCALE, SCALE, SCALE);
        // This is applied after scaling, so GRIP_Y is in the cap's scaled units.
        ps.translate(0.0F, -GRIP_Y, 0.0F); // the cap's grip at the origin

        // The flag is true for the left hand.
        mc.getEntityRenderDispatcher().getItemInHandRenderer().renderItem(
                player, event.getItemStack(), ItemDisplayContext.NONE, !right,
                ps, event.getMultiBufferSource(), event.getPackedLight());
        ps.popPose();
        return true;
    }

    /** Draws the player's arm the vanilla way, returning the part it drew. */
    private static ModelPart drawPlayerArm(Minecraft mc, AbstractClientPlayer player, boolean right,
                                PoseStack ps, MultiBufferSource buffers, int light) {
        PlayerRenderer renderer = (PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(player);
        if (right) renderer.renderRightHand(ps, buffers, light, player);
        else renderer.renderLeftHand(ps, buffers, light, player);
        return right ? renderer.getModel().rightArm : renderer.getModel().leftArm;
    }

    /**
     * Draws the possessed thrall's arm, or nothing when the thrall is missing, invisible
     * or has no humanoid model.
     */
    private static @Nullable ModelPart drawThrallArm(Minecraft mc, AbstractClientPlayer player,
                                boolean right, PoseStack ps, MultiBufferSource buffers, int light) {
        if (!(player.level().getEntity(player.getData(ModAttachments.POSSESSING))
                instanceof LivingEntity thrall) || thrall.isInvisible()) return null;
        EntityRenderer<? super LivingEntity> renderer =
                mc.getEntityRenderDispatcher().getRenderer(thrall);
        // Only humanoid models have an arm part to draw.
        if (!(renderer instanceof LivingEntityRenderer<?, ?> living)
                || !(living.getModel() instanceof HumanoidModel<?> model)) return null;
        ModelPart arm = right ? model.rightArm : model.leftArm;
        // Clears rotations left from the thrall's last world render, so both the drawn arm and
        // grip() use the part's default position.
        arm.resetPose();
        arm.render(ps, buffers.getBuffer(model.renderType(renderer.getTextureLocation(thrall))),
                light, OverlayTexture.NO_OVERLAY);
        return arm;
    }

    /** The center of the arm cube's lower end, in block units. */
    private static Vector3f grip(ModelPart arm) {
        Vector3f grip = new Vector3f();
        arm.visit(new PoseStack(), (pose, path, index, cube) -> {
            if (path.isEmpty() && index == 0) {
                // Only the part's own first cube counts, not its children. Model Y grows downward,
                // so maxY is the hand end, and dividing by 16 turns pixels into blocks.
                grip.set(arm.x + (cube.minX + cube.maxX) / 2.0F, arm.y + cube.maxY,
                        arm.z + (cube.minZ + cube.maxZ) / 2.0F)
                        .div(16.0F);
            }
        });
        return grip;
    }
}
