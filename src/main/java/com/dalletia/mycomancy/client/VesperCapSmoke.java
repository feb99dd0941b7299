package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.particle.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Smoke and spores drifting off a held Vesper Cap.
 *
 * <p>The local player's own cap stays quiet in first person; every other player holding
 * one puffs now and then.
 */
public final class VesperCapSmoke {
    private VesperCapSmoke() {
    }

    public static void tick(Minecraft mc) {
        ClientLevel level = mc.level;
        if (level == null) return;
        for (Player player : level.players()) {
            // Only the local player in first person is skipped; in third person their own cap
            // puffs too.
            boolean own = player == mc.player && mc.options.getCameraType().isFirstPerson();
            if (own) continue;
            for (InteractionHand hand : InteractionHand.values()) {
                if (player.getItemInHand(hand).is(ModItems.VESPER_CAP.get())
                        && level.random.nextInt(4) == 0) {
                    puff(level, player, hand);
                }
            }
        }
    }

    /** Spawns one puff in front of the holding hand. */
    private static void puff(ClientLevel level, Player player, InteractionHand hand) {
        // The holding hand is on the right when the main arm is right and this is the main hand,
        // or the main arm is left and this is the off hand.
        boolean right = (player.getMainArm() == HumanoidArm.RIGHT) == (hand == InteractionHand.MAIN_HAND);
        float yaw = player.yBodyRot * Mth.DEG_TO_RAD;
        double side = right ? -0.33 : 0.33; // toward the holding hand's side
        // The offset is rotated by body yaw: 0.33 sideways and 0.6 ahead. At yaw 0 a right-hand
        // puff lands at x - 0.33, z + 0.6.
        double x = player.getX() + Mth.cos(yaw) * side - Mth.sin(yaw) * 0.6;
        double z = player.getZ() + Mth.sin(yaw) * side + Mth.cos(yaw) * 0.6;
        double y = player.getY() + 0.35;
        level.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0, 0.02, 0.0);
        // Spores come with one puff in three, about once per 12 ticks per held cap.
        if (level.random.nextInt(3) == 0) {
            level.addParticle(ModParticles.SPORE_DRIFT.get(), x, y, z, 0.0, 0.01, 0.0);
        }
    }
}
