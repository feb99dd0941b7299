package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.network.HyphalCordPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Reels entities toward a fixed point or another entity, lifting them against gravity while they
 * travel. Items reeled to a player are handed over on arrival.
 *
 * <p>One tether per subject at a time: a fresh reel replaces the old, and each owner holds at
 * most {@link #MAX_PER_OWNER}. Expiry runs off the level's game time.
 */
@EventBusSubscriber(modid = "mycomancy")
public final class BloomTethers {

    /** How long a tether pulls before it expires, unless a hold extends it. */
    private static final int TETHER_TICKS = 16;
    /** Within this many blocks the pull stops: arrived means arrived. */
    public static final double ARRIVED = 1.6;
    /** Beyond this distance the tether snaps. */
    public static final double SNAP_RANGE = 40.0;
    /** Upward lift added to the pull so the body is carried instead of dropping. */
    private static final double LIFT = 0.12;
    /** The pull per tick is capped at this fraction of the remaining distance. */
    private static final double APPROACH = 0.5;
    /** While holding, the fraction of the horizontal offset applied as motion each tick. */
    private static final double HOLD_GRIP = 0.4;

    // ---- impact: a carried body landing after a drop ----
    //
    // A long enough drop knocks back what stands near the landing and scatters the block under
    // it, scaled to how far the fall was.
    private static final double IMPACT_RADIUS = 4.0;
    /**
     * Knockback strength at full drop, scaled down for shorter falls and with distance.
     */
    private static final double IMPACT_POWER = 0.9;
    /**
     * The share of the shove added as upward motion.
     */
    private static final double IMPACT_LIFT = 0.35;
    /** The shortest drop that counts as a landing at all. */
    private static final double IMPACT_MIN_DROP = 1.5;
    /** A drop this deep and beyond lands at full force. */
    private static final double IMPACT_FULL_DROP = 6.0;
    /**
     * The number of debris particles at full drop.
     */
    private static final int IMPACT_DEBRIS = 320;
    private static final double IMPACT_DEBRIS_SPREAD = 1.6;

    private static final class Tether {
        final UUID owner;
        final UUID subject;
        /** The entity reeled toward when {@link #fixed} is null. */
        final UUID toward;
        /** A point pinned at reel time, or null to follow {@link #toward} live. */
        @Nullable
        final Vec3 fixed;
        /** The peak pull per tick, from the reel call. */
        final double strength;
        /** Hold ticks once arrived, from the reel call; 0 drops the tether on arrival. */
        final int hold;
        /** Whether the body is carried: no fall damage, and a landing after a drop is an impact. */
        final boolean carried;
        /** The subject's height when reeled, to measure the drop on landing. */
        final double from;
        /**
         * Moved once, to arrival time plus hold, when the hold starts.
         */
        long endsAt;
        boolean holding;

        Tether(UUID owner, UUID subject, UUID toward, @Nullable Vec3 fixed, double strength, int hold, boolean carried, double from, long endsAt) {
            this.owner = owner;
            this.subject = subject;
            this.toward = toward;
            this.fixed = fixed;
            this.strength = strength;
            this.hold = hold;
            this.carried = carried;
            this.from = from;
            this.endsAt = endsAt;
        }
    }

    /**
     * Weak keys mean a level no longer referenced elsewhere takes its tethers with it.
     */
    private static final Map<ServerLevel, List<Tether>> BY_LEVEL = new WeakHashMap<>();

    private BloomTethers() {
    }

    /**
     * Reel toward the owner, or toward {@code fixed} when given. {@code carried} marks a haul
     * that may land as an impact.
     */
    public static void reel(ServerLevel level, Entity subject, ServerPlayer owner,
                            @Nullable Vec3 fixed, double strength, int hold, boolean carried) {
        // The owner is both who holds the tether and what the subject is reeled toward.
        reel(level, subject, owner, owner, fixed, strength, hold, carried);
    }

    /** A live tether to another entity's position. */
    public static void reelTo(ServerLevel level, Entity subject, ServerPlayer owner, Entity toward,
                              double strength, int hold, boolean carried) {
        reel(level, subject, owner, toward, null, strength, hold, carried);
    }

    /**
     * Linked tethers: each link is pulled toward the next one, and the last toward the one
     * before it.
     */
    public static void reelChain(ServerLevel level, List<LivingEntity> chain, ServerPlayer owner,
                                 double strength, int hold) {
        // A single link has nothing to be pulled toward.
        if (chain.size() < 2) return;
        for (int i = 0; i < chain.size(); i++) {
            // Three links reel 0→1, 1→2 and 2→1, so the last two pull on each other.
            LivingEntity toward = chain.get(i + 1 < chain.size() ? i + 1 : i - 1);
            reel(level, chain.get(i), owner, toward, null, strength, hold, false);
        }
    }

    /** The most tethers one owner can have active in a level at once. */
    private static final int MAX_PER_OWNER = 16;

    private static void reel(ServerLevel level, Entity subject, ServerPlayer owner,
                             Entity toward, @Nullable Vec3 fixed, double strength, int hold, boolean carried) {
        List<Tether> tethers = BY_LEVEL.computeIfAbsent(level, k -> new ArrayList<>());
        // The subject's old tether is removed before counting, so re-reeling the same subject
        // doesn't count against the owner's cap.
        tethers.removeIf(tether -> tether.subject.equals(subject.getUUID()));
        int mine = 0;
        for (Tether tether : tethers) {
            if (tether.owner.equals(owner.getUUID())) mine++;
        }
        // At the cap the reel is dropped silently, with no cord and no sound.
        if (mine >= MAX_PER_OWNER) return;
        // From records the height now. The landing drop is measured from it, not from the peak.
        tethers.add(new Tether(owner.getUUID(), subject.getUUID(), toward.getUUID(),
                fixed, strength, hold, carried, subject.getY(), level.getGameTime() + TETHER_TICKS));
        // Hold ticks ride along so the cord renders through the hold as well.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(subject, fixed == null
                ? HyphalCordPayload.toEntity(subject.getId(), toward.getId(), TETHER_TICKS + hold, hold > 0)
                : HyphalCordPayload.toPlace(subject.getId(), fixed, TETHER_TICKS + hold, hold > 0));
        Vec3 at = subject.position();
        level.playSound(null, at.x, at.y, at.z, SoundEvents.WEEPING_VINES_PLACE, SoundSource.PLAYERS, 0.8f, 0.6f);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels carry no tethers.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        List<Tether> tethers = BY_LEVEL.get(level);
        if (tethers == null || tethers.isEmpty()) return;
        long now = level.getGameTime();
        Iterator<Tether> it = tethers.iterator();
        while (it.hasNext()) {
            Tether tether = it.next();
            // Expiry is checked before the pull, so an expired tether gets no last tick. It still
            // pulls on the tick equal to endsAt.
            if (now > tether.endsAt || !haul(level, tether, now)) it.remove();
        }
    }

    /** Runs one tick of a tether's pull; returns false when it should be dropped. */
    private static boolean haul(ServerLevel level, Tether tether, long now) {
        Entity subject = level.getEntity(tether.subject);
        // The subject is looked up by UUID every tick. One that is unloaded, gone or dead ends the
        // tether.
        if (subject == null || !subject.isAlive()) return false;
        Vec3 anchor = tether.fixed;
        if (anchor == null) {
            Entity toward = level.getEntity(tether.toward);
            if (toward == null || !toward.isAlive()) return false;
            anchor = toward.position();
        }
        Vec3 delta = anchor.subtract(subject.position());
        double length = delta.length();
        // Measured against the live anchor, so a followed entity moving away can snap the tether.
        if (length > SNAP_RANGE) return false;
        if (length < ARRIVED) {
            // An item reeled to a player is handed over on arrival.
            if (subject instanceof ItemEntity item && tether.fixed == null
                    && level.getEntity(tether.toward) instanceof Player catcher) {
                // Clearing the delay lets the touch take the item at once. The tether ends after
                // the attempt whether or not the item was taken.
                item.setNoPickUpDelay();
                item.playerTouch(catcher);
                return false;
            }
            // Without a hold the tether ends on arrival.
            if (tether.hold <= 0) return false;
            if (!tether.holding) {
                // The hold starts on arrival and lasts its own number of ticks.
                tether.holding = true;
                // Replaces the 16-tick deadline, so the hold counts from arrival, not from the
                // reel.
                tether.endsAt = now + tether.hold;
            }
            // Vertical motion is left alone so gravity still acts. One block off horizontally
            // gives 0.4 per tick back toward the anchor.
            subject.setDeltaMovement(delta.x * HOLD_GRIP, subject.getDeltaMovement().y, delta.z * HOLD_GRIP);
        } else {
            // A held body that has been pulled clear is released.
            if (tether.holding) return false;
            // Length is at least ARRIVED here, so the division is safe. Speed is the smaller of
            // strength and half the gap: strength 1.5 pulls 1.5 at 10 blocks but 1.0 at 2 blocks,
            // so one tick never passes the anchor.
            Vec3 pull = delta.scale(Math.min(tether.strength, length * APPROACH) / length);
            subject.setDeltaMovement(pull.x, pull.y + LIFT, pull.z);
        }
        // A carried body takes no fall damage; its landing is the impact instead.
        if (tether.carried) subject.resetFallDistance();
        if (tether.carried && subject.onGround()) {
            // Falling from 70 to 64 is a drop of 6, which is full force. A body reeled upward has
            // a negative drop and never lands as an impact.
            double drop = tether.from - subject.getY();
            if (drop >= IMPACT_MIN_DROP) {
                land(level, subject, drop);
                return false;
            }
        }
        // Flags the entity so its new motion is sent to clients.
        subject.hurtMarked = true;
        return true;
    }

    /** The carried body hits the ground: shove what's near and scatter the block below. */
    private static void land(ServerLevel level, Entity lander, double drop) {
        Vec3 at = lander.position();
        // A drop of 3 gives 0.9 × 0.5 = 0.45.
        double power = IMPACT_POWER * Math.min(1.0, drop / IMPACT_FULL_DROP);
        // The box is a cube. The check below trims it to a horizontal circle, and height is
        // bounded only by the box.
        AABB reach = new AABB(at, at).inflate(IMPACT_RADIUS);
        for (LivingEntity caught : level.getEntitiesOfClass(LivingEntity.class, reach)) {
            if (caught == lander) continue;
            double away = Math.hypot(caught.getX() - at.x, caught.getZ() - at.z);
            if (away > IMPACT_RADIUS) continue;
            // Falls off linearly: half power at 2 blocks, none at the edge.
            double shove = power * (1.0 - away / IMPACT_RADIUS);
            // The vector points from the entity to the landing. Vanilla knockback pushes against
            // it, which means away from the landing.
            caught.knockback(shove, at.x - caught.getX(), at.z - caught.getZ());
            caught.setDeltaMovement(caught.getDeltaMovement().add(0, shove * IMPACT_LIFT, 0));
            caught.hurtMarked = true;
        }
        // Debris from the block under the landing, scaled to the fall.
        BlockPos under = lander.getBlockPosBelowThatAffectsMyMovement();
        BlockState ground = level.getBlockState(under);
        // Air yields no debris.
        if (!ground.isAir()) {
            // The count scales like power, so a drop of 3 gives 160 particles.
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground).setPos(under),
                    at.x, at.y, at.z, (int) (IMPACT_DEBRIS * Math.min(1.0, drop / IMPACT_FULL_DROP)),
                    IMPACT_DEBRIS_SPREAD, 0.1, IMPACT_DEBRIS_SPREAD, 0.2);
        }
    }
}
