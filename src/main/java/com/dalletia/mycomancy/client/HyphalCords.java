package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.network.HyphalCordPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side cords: a textured ribbon of quads stretched between the two ends of a {@link HyphalCordPayload}.
 * Each cord is added once when cast, counts down its ticks, fades in and out, and is dropped when it expires
 * or either end goes missing.
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "mycomancy")
public final class HyphalCords {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "textures/models/hyphal_cord.png");
    /** Half the ribbon's width, in blocks. */
    private static final float RADIUS = 0.085F;
    /** Blocks of cord per texture repeat. */
    private static final float TILE = 18.0F / 12.0F;
    /**
     * Converts a change in cord length into texture slide. Shortening the cord by one TILE (1.5
     * blocks) slides the texture half a repeat.
     */
    private static final float CRAWL = 6.0F / 12.0F;
    /**
     * Number of quads along the ribbon, drawn between SEGMENTS + 1 points.
     */
    private static final int SEGMENTS = 8;
    /** How far, in blocks, the middle of the cord sways off the straight line. */
    private static final float WAVER = 0.06F;
    /**
     * Fade lengths in ticks. At an age of 1 tick, alpha is 1/2 of full.
     */
    private static final int FADE_IN = 2;
    private static final int FADE_OUT = 3;
    /**
     * Packed light with block and sky both at 15, so the cord ignores world light.
     */
    private static final int LIGHT = 0xF000F0;
    private static final float R = 0.62F;
    private static final float G = 0.76F;
    private static final float B = 0.44F;

    /** Offset of the first-person hand from the eye: to the side, ahead and down. */
    private static final double HAND_SIDE = 0.36;
    private static final double HAND_FORWARD = 0.45;
    private static final double HAND_DROP = 0.22;

    /**
     * A negative anchorEntity means the cord is tied to the fixed point anchorPos instead of an
     * entity.
     */
    private static final class Cord {
        final int subject;
        final int anchorEntity;
        final Vec3 anchorPos;
        final boolean holds;
        final int total;
        int left;
        /** How far the texture has slid along the ribbon. */
        float crawled;
        /** Distance last measured; negative until the first measurement. */
        double measured = -1.0;

        Cord(HyphalCordPayload payload) {
            this.subject = payload.subject();
            this.anchorEntity = payload.anchorEntity();
            this.anchorPos = payload.anchorPos();
            this.holds = payload.holds();
            this.total = payload.ticks();
            this.left = payload.ticks();
        }
    }

    private static final List<Cord> CORDS = new ArrayList<>();

    private HyphalCords() {}

    /** Adds this subject's cord, replacing any it already had. */
    public static void cast(HyphalCordPayload payload) {
        // Removing first keeps at most one cord per subject.
        CORDS.removeIf(cord -> cord.subject == payload.subject());
        CORDS.add(new Cord(payload));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (CORDS.isEmpty()) return;
        // With no world, every entity id is meaningless, so all cords are dropped.
        if (Minecraft.getInstance().level == null) {
            CORDS.clear();
            return;
        }
        // The count drops before the test. A cord cast with 1 tick is removed on its first client
        // tick.
        CORDS.removeIf(cord -> --cord.left <= 0);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only this stage is handled, so each cord is drawn once per frame, over translucent
        // blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (CORDS.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Camera camera = event.getCamera();
        Vec3 eye = camera.getPosition();

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(TEXTURE));

        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Vertices are given in world coordinates. This shift makes them relative to the camera.
        pose.translate(-eye.x, -eye.y, -eye.z);

        /* The world's clock, shared by every cord so they all sway in step. The modulo keeps the
         * value small enough for a float to stay precise. */
        float time = ((level.getGameTime() % 24000L) + partial) / 20.0F;

        Iterator<Cord> it = CORDS.iterator();
        while (it.hasNext()) {
            Cord cord = it.next();
            Entity subject = level.getEntity(cord.subject);
            if (subject == null) {
                it.remove();
                continue;
            }
            // An anchor id of -1 or lower skips the lookup and uses the stored point.
            Entity anchor = cord.anchorEntity < 0 ? null : level.getEntity(cord.anchorEntity);
            if (anchor == null && cord.anchorEntity >= 0) {
                // The entity it was tied to is gone.
                it.remove();
                continue;
            }

            Vec3 tie = anchor == null ? cord.anchorPos : anchor.getPosition(partial);
            double reach = subject.getPosition(partial).distanceTo(tie);
            // Distance is measured between entity positions, not grips. A cord breaks past 40
            // blocks. A cord that does not hold also ends once its ends come within 1.6 blocks.
            if (reach > 40.0
                    || (!cord.holds && reach < 1.6)) {
                it.remove();
                continue;
            }

            Vec3 a = grip(subject, partial);
            Vec3 b = anchor == null ? cord.anchorPos : grip(anchor, partial);
            // draw divides by the length, so coincident ends are skipped for this frame without
            // dropping the cord.
            if (a.distanceToSqr(b) < 1.0e-8) continue;

            // crawl updates the cord's stored distance. It runs only on frames where the cord is
            // drawn.
            draw(vc, pose, a, b, eye, time, crawl(cord, reach), alpha(cord, partial));
        }

        pose.popPose();
        buffers.endBatch(RenderType.entityTranslucent(TEXTURE));
    }

    /**
     * Where the cord is held: the local player's hand in first person, otherwise partway up the entity's body.
     */
    private static Vec3 grip(Entity entity, float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (entity == mc.player && mc.options.getCameraType().isFirstPerson()) {
            return hand(mc.player, partial);
        }
        // At 0.7 of eye height, roughly chest level.
        return entity.getPosition(partial).add(0, entity.getEyeHeight() * 0.7, 0);
    }

    private static Vec3 hand(Player player, float partial) {
        float yaw = player.getViewYRot(partial) * Mth.DEG_TO_RAD;
        // At yaw 0 this is -X, the right side of a player facing +Z. It is flipped for left-handed
        // players.
        Vec3 side = new Vec3(-Mth.cos(yaw), 0.0, -Mth.sin(yaw));
        if (player.getMainArm() == HumanoidArm.LEFT) side = side.reverse();
        return player.getEyePosition(partial)
                .add(side.scale(HAND_SIDE))
                .add(player.getViewVector(partial).scale(HAND_FORWARD))
                .subtract(0.0, HAND_DROP, 0.0);
    }

    /** Slides the texture along the ribbon as the distance between the ends changes. */
    private static float crawl(Cord cord, double reach) {
        if (cord.measured >= 0.0) {
            // Example: the distance goes from 5 to 3.5 blocks. That is 1.5 / 1.5 × 0.5 = 0.5, so
            // the texture moves half a repeat toward the subject.
            cord.crawled += (float) (cord.measured - reach) / TILE * CRAWL;
        }
        cord.measured = reach;
        return cord.crawled;
    }

    private static float alpha(Cord cord, float partial) {
        // Ticks since the cast, smoothed by the partial tick.
        float age = cord.total - cord.left + partial;
        float in = Math.min(1.0F, age / FADE_IN);
        float out = Math.min(1.0F, (cord.left - partial) / FADE_OUT);
        // Opacity never exceeds 0.95.
        return Mth.clamp(Math.min(in, out), 0.0F, 1.0F) * 0.95F;
    }

    private static void draw(VertexConsumer vc, PoseStack pose, Vec3 a, Vec3 b, Vec3 eye,
                             float time, float crawled, float alpha) {
        PoseStack.Pose last = pose.last();
        Vec3 axis = b.subtract(a);
        double length = axis.length();
        // The caller has already ruled out a zero length.
        axis = axis.scale(1.0 / length);

        Vec3 lateral = axis.cross(new Vec3(0, 1, 0));
        // A vertical cord has no horizontal normal, so the sway falls back to the X axis.
        Vec3 sway = (lateral.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : lateral.normalize()).scale(WAVER);

        float v0 = -crawled;
        // Texture repeats over the whole cord. A 3-block cord shows 2 repeats.
        float vEnd = (float) length / TILE;

        Vec3 prevCentre = null;
        Vec3 prevSide = null;
        float prevV = 0.0F;
        for (int i = 0; i <= SEGMENTS; i++) {
            float t = i / (float) SEGMENTS;
            /* Ends held still, swaying in the middle. */
            float taper = Mth.sin(t * Mth.PI);
            // The wave runs at 6 radians per second and spans 1.5 periods along the cord.
            Vec3 centre = a.lerp(b, t).add(sway.scale(taper * Mth.sin(time * 6.0F + t * Mth.PI * 3.0F)));

            /* Turned to face the eye, so the ribbon does not vanish when seen edge-on. */
            Vec3 side = side(axis, centre.subtract(eye));

            float v = v0 + vEnd * t;
            // Where the eye looks straight down the cord, side is null, and the quads on both
            // sides of that point are left out.
            if (prevCentre != null && side != null && prevSide != null) {
                quad(vc, last, prevCentre, prevSide, prevV, centre, side, v, alpha);
            }
            prevCentre = centre;
            prevSide = side;
            prevV = v;
        }
    }

    @Nullable
    private static Vec3 side(Vec3 axis, Vec3 sight) {
        Vec3 s = axis.cross(sight);
        // Null when the sight line is parallel to the cord, where the cross product vanishes.
        return s.lengthSqr() < 1.0e-6 ? null : s.normalize().scale(RADIUS);
    }

    private static void quad(VertexConsumer vc, PoseStack.Pose pose,
                             Vec3 a, Vec3 sideA, float va, Vec3 b, Vec3 sideB, float vb, float alpha) {
        // u runs from 0 on one edge of the ribbon to 1 on the other, and v runs along its length.
        vertex(vc, pose, a.subtract(sideA), 0.0F, va, alpha);
        vertex(vc, pose, b.subtract(sideB), 0.0F, vb, alpha);
        vertex(vc, pose, b.add(sideB), 1.0F, vb, alpha);
        vertex(vc, pose, a.add(sideA), 1.0F, va, alpha);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, Vec3 at, float u, float v, float alpha) {
        vc.addVertex(pose, (float) at.x, (float) at.y, (float) at.z)
                .setColor(R, G, B, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LIGHT)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
