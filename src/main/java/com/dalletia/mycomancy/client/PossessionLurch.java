/*
 * Drives a short camera lurch whenever the player's possession target changes or torn() is called.
 * Each client tick counts down the ticks left and compares the POSSESSING attachment with the last
 * value seen, starting an entering or leaving lurch on a change. onComputeFov scales the field of
 * view and shake adds to yaw, pitch and roll, both weighted by strength, which falls off as the
 * square of the time left. All state is static and is cleared whenever there is no player.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Camera zoom and shake when possession starts, ends or is torn away.
 */
@EventBusSubscriber(modid = "mycomancy", value = Dist.CLIENT)
public final class PossessionLurch {

    /**
     * Each lurch holds its length in ticks, a zoom fraction (positive narrows the view, negative
     * widens it) and a shake amplitude.
     */
    private enum Lurch {
        /** Climbing in. */
        ENTERING(14, 0.28, 1.5f),
        /** Climbing out. */
        LEAVING(10, -0.18, 0.9f),
        /** Torn out of the host. */
        TORN(18, -0.34, 2.6f);

        final int ticks;
        final double zoom;
        final float shake;
        Lurch(int ticks, double zoom, float shake) {
            this.ticks = ticks;
            this.zoom = zoom;
            this.shake = shake;
        }
    }

    /**
     * Different sine rates keep yaw, pitch and roll out of step so the shake doesn't move along
     * one line.
     */
    private static final float YAW_RATE = 2.7f;
    private static final float PITCH_RATE = 3.9f;
    private static final float ROLL_RATE = 1.7f;

    private static int possessed = -1;
    @Nullable private static Lurch lurch;
    /**
     * Ticks left in the current lurch; zero means nothing is playing.
     */
    private static int left = 0;

    private PossessionLurch() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            possessed = -1;
            lurch = null;
            left = 0;
            return;
        }
        // The countdown runs before the attachment check, so a lurch begun below keeps its full
        // length; reaching zero clears it.
        if (left > 0 && --left == 0) lurch = null;

        int now = mc.player.getData(ModAttachments.POSSESSING);
        if (now != possessed) {
            if (now != -1) begin(Lurch.ENTERING);
            // A torn lurch plays out; leaving doesn't cut it short.
            else if (lurch != Lurch.TORN || left <= 0) begin(Lurch.LEAVING);
        }
        possessed = now;
    }

    /** Played when possession is torn away. */
    public static void torn() {
        begin(Lurch.TORN);
    }

    private static void begin(Lurch next) {
        lurch = next;
        left = next.ticks;
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        float strength = strength(event.getPartialTick());
        if (strength > 0 && lurch != null) {
            // Example: ENTERING at full strength multiplies the FOV by 1 - 0.28 = 0.72, so 70
            // becomes 50.4; TORN multiplies by 1.34 and widens it.
            event.setFOV(event.getFOV() * (1 - lurch.zoom * strength));
        }
    }

    // Adds the lurch's shake to the camera angles; not subscribed here.
    public static void shake(ViewportEvent.ComputeCameraAngles event) {
        float strength = strength(event.getPartialTick());
        if (strength <= 0 || lurch == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // Wrapping at 24000 keeps the value small enough that the float still holds the partial
        // tick's fraction.
        float time = (mc.level.getGameTime() % 24000) + (float) event.getPartialTick();
        float shake = lurch.shake * strength;
        event.setYaw(event.getYaw() + Mth.sin(time * YAW_RATE) * shake);
        event.setPitch(event.getPitch() + Mth.cos(time * PITCH_RATE) * shake * 0.6f);
        event.setRoll(event.getRoll() + Mth.sin(time * ROLL_RATE) * shake * 0.8f);
    }

    /** Fast out, long settle. */
    private static float strength(double partialTick) {
        if (left <= 0 || lurch == null) return 0;
        // Example: ENTERING with 14 ticks left gives 1.0, and with 7 left gives 0.5, squared to
        // 0.25, so the effect drops fast and then settles slowly.
        float linear = ((float) left - (float) partialTick) / lurch.ticks;
        return Mth.clamp(linear * linear, 0, 1);
    }
}
