/*
 * Turns server-side player events into bloom stimuli. Each handler first drops anything that is
 * not a ServerPlayer, then builds a BloomTarget seed and hands player, stimulus type and seed to
 * BloomNetworkRuntime.fire. No state is kept between calls: the poll uses the level's game time,
 * so every player is sampled on the same ticks.
 */
package com.dalletia.mycomancy.bloom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Fires the player-side stimuli: damage taken, striking, low health and sneaking. Health and
 * sneaking are polled; damage and striking come from their events.
 */
@EventBusSubscriber(modid = "mycomancy")
public class BloomArmorEvents {

    /** Health and stance poll, in ticks. */
    private static final int POLL_INTERVAL = 20;
    /**
     * Health at or below this share of max counts as low; with max 20 that is 6.0 or less.
     */
    private static final float LOW_HEALTH_FRACTION = 0.3f;

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer hurt)) return;
        // The seed is the living attacker when the source has one, otherwise the hurt player, so
        // damage with no living source aims at the player.
        BloomTarget seed = event.getSource().getEntity() instanceof LivingEntity attacker
                ? BloomTarget.of(attacker) : BloomTarget.of(hurt);
        BloomNetworkRuntime.fire(hurt, BloomBlockType.WHEN_DAMAGE_TAKEN, seed);
    }

    @SubscribeEvent
    public static void onStrike(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer striker)) return;
        // Strikes on non-living entities fire nothing.
        if (!(event.getTarget() instanceof LivingEntity struck)) return;
        BloomNetworkRuntime.fire(striker, BloomBlockType.WHEN_STRIKING, BloomTarget.of(struck));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player raw = event.getEntity();
        if (!(raw instanceof ServerPlayer player)) return;
        // Passes only when game time is a multiple of 20, so each stimulus below fires at most
        // once per 20 ticks per player, however long the condition lasts.
        if (player.level().getGameTime() % POLL_INTERVAL != 0) return;
        BloomTarget self = BloomTarget.of(player);
        // Both checks run separately, so a sneaking player at low health fires low health first,
        // then sneaking.
        if (player.getHealth() <= player.getMaxHealth() * LOW_HEALTH_FRACTION) {
            BloomNetworkRuntime.fire(player, BloomBlockType.WHEN_LOW_HEALTH, self);
        }
        if (player.isShiftKeyDown()) {
            BloomNetworkRuntime.fire(player, BloomBlockType.WHEN_SNEAKING, self);
        }
    }
}
