package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.underground.SnareRoomPiece;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Server-side hooks for snare falls, spawn blocking inside colony space, and
 * impaled or dissolving bodies.
 */
@EventBusSubscriber(modid = "mycomancy")
public class ColonyEvents {
    /** Ticks a snare fall lasts. */
    public static final int SNARE_FALL_TICKS = 20;

    /** How far a falling entity may drift off its axis before a player is resynced. */
    private static final double SNARE_FALL_SLACK = 0.01;

    /** Starts a snare fall, holding the caught entity on an axis beside the mouth. */
    public static void startSnareFall(LivingEntity caught, BlockPos mouth) {
        // This counter drops by one each tick, so a fall lasts 20 ticks.
        caught.setData(ModAttachments.SNARE_FALL, SNARE_FALL_TICKS);
        // The axis is packed as a block position with y 0, and only its x and z are used. It sits
        // one block past the mouth on both x and z, at whole coordinates.
        caught.setData(ModAttachments.SNARE_FALL_AXIS, BlockPos.asLong(mouth.getX() + 1, 0, mouth.getZ() + 1));
        FALLING.add(caught);
    }

    /** Entities currently in a snare fall; weakly held. */
    private static final Set<LivingEntity> FALLING=Collections.newSetFromMap(new WeakHashMap<>());

    /** Moves every falling entity in this level one step down, dropping
     *  finished or removed ones from the set. */
    @SubscribeEvent
    public static void onSnareFall(LevelTickEvent.Post event) {
        if (FALLING.isEmpty() || event.getLevel().isClientSide()) return;
        // Only entities in the ticking level are stepped, so each one moves once per tick of its
        // own level. A removed entity is dropped without calling fall.
        FALLING.removeIf(caught->caught.level()==event.getLevel()
                && (caught.isRemoved()||!fall(caught)));
    }

    /** One tick of one caught body's fall; returns whether the fall is still running. */
    private static boolean fall(LivingEntity caught) {
        int left = ModAttachments.snareFall(caught);
        if (left <= 0) return false;
        // For example, a cellDrop of 5 gives 0.25 blocks per tick, which covers 5 blocks over 20
        // ticks.
        double step = SnareRoomPiece.cellDrop() / (double) SNARE_FALL_TICKS;
        double x = caught.getX(), z = caught.getZ();
        if (caught.hasData(ModAttachments.SNARE_FALL_AXIS)) {
            BlockPos axis = BlockPos.of(caught.getData(ModAttachments.SNARE_FALL_AXIS));
            x = axis.getX();
            z = axis.getZ();
        }
        // The drift check uses the position from before this tick's move.
        boolean strayed = Math.abs(caught.getX() - x) > SNARE_FALL_SLACK || Math.abs(caught.getZ() - z) > SNARE_FALL_SLACK;
        // noPhysics lets the body pass through blocks. Resetting the fall distance keeps the
        // descent from counting toward fall damage.
        caught.noPhysics = true;
        caught.setDeltaMovement(Vec3.ZERO);
        caught.setPos(x, caught.getY() - step, z);
        caught.resetFallDistance();
        // Marks the entity's motion to be sent to clients.
        caught.hurtMarked = true;
        // For a player, setPos alone does not reposition the client.
        if (strayed && caught instanceof ServerPlayer player) {
            // Players that drifted off the axis are resynced to it.
            player.connection.teleport(x, caught.getY(), z, player.getYRot(), player.getXRot());
        }
        // Particles from the block the body is passing through.
        if (caught.level() instanceof ServerLevel level) {
            BlockState through = level.getBlockState(caught.blockPosition());
            if (!through.isAir()) {
                level.sendParticles(
                        new BlockParticleOption(ParticleTypes.BLOCK, through).setPos(caught.blockPosition()),
                        caught.getX(), caught.getY() + caught.getBbHeight() * 0.5, caught.getZ(),
                        4, 0.2, 0.2, 0.2, 0.02);
            }
        }
        // On the last step, left is 1, so this writes 0 and the fall ends below.
        caught.setData(ModAttachments.SNARE_FALL, left - 1);
        if (left - 1 > 0) return true;
        // Fall finished: restore normal physics.
        caught.noPhysics = false;
        return false;
    }

    /** No spawns inside claimed colony space. */
    @SubscribeEvent
    public static void onPotentialSpawns(LevelEvent.PotentialSpawns event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Any spawn whose position lies inside a claimed box is cancelled.
        if (ColonySpace.get(level).contains(event.getPos())) event.setCanceled(true);
    }

    /** Impaled bodies take no freeze damage. */
    @SubscribeEvent
    public static void onImpaledFreezeDamage(LivingDamageEvent.Pre event) {
        // Both conditions are required: the attachment must be present and set to true.
        if (!event.getEntity().hasData(ModAttachments.BEING_IMPALED)
                || !event.getEntity().getData(ModAttachments.BEING_IMPALED)) return;
        if (event.getSource().is(DamageTypes.FREEZE)) event.setNewDamage(0.0F);
    }

    /** A dissolving body's drops are stashed in the decay pit it lies in, if any. */
    @SubscribeEvent
    public static void onDissolvedDrops(LivingDropsEvent event) {
        LivingEntity body = event.getEntity();
        if (!body.hasData(ModAttachments.BEING_DISSOLVED) || !body.getData(ModAttachments.BEING_DISSOLVED)) return;
        if (!(body.level().getBlockEntity(body.blockPosition()) instanceof DecayPitBlockEntity pit)) return;
        // Drops go into the pit only when the pit is at the body's own block. Cancelling the event
        // keeps them from also dropping in the world.
        pit.stash(body.level(), event.getDrops().stream().map(ItemEntity::getItem).toList());
        event.setCanceled(true);
    }

    /**
     * Dissolving bodies drop no experience, whether or not they lie in a pit.
     */
    @SubscribeEvent
    public static void onDissolvedExperience(LivingExperienceDropEvent event) {
        if (event.getEntity().hasData(ModAttachments.BEING_DISSOLVED) && event.getEntity().getData(ModAttachments.BEING_DISSOLVED)) {
            event.setCanceled(true);
        }
    }

    /** Dissolving bodies take no freeze damage. */
    @SubscribeEvent
    public static void onDissolvedFreezeDamage(LivingDamageEvent.Pre event) {
        if (!event.getEntity().hasData(ModAttachments.BEING_DISSOLVED) || !event.getEntity().getData(ModAttachments.BEING_DISSOLVED)) return;
        if (event.getSource().is(DamageTypes.FREEZE)) event.setNewDamage(0.0F);
    }
}
