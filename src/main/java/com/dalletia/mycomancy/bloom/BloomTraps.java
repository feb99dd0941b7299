package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.data.MyceliumShapes;
import com.dalletia.mycomancy.data.SporeBuildSavedData;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Planted traps: a trap waits at a target, arms after a short delay, and springs on the first living
 * intruder within its radius (anything but the owner or an entity friendly to the owner). When it
 * springs, the stored chain resumes against the intruder if the owner is online in the same level;
 * otherwise a cage build job is queued around the intruder. A trap left untriggered expires.
 * <p>
 * Each trap carries the depth it was planted at plus one, so deferral stops once the depth budget is
 * spent.
 * <p>
 * Armed or not, live traps are marked with a few particles for every player within range.
 */
@EventBusSubscriber(modid = "mycomancy")
public final class BloomTraps {
    /**
     * Caps both the number of targets sampled per plant and the owner's total live traps in one
     * level.
     */
    private static final int MAX_PER_PLAYER = 4;
    /**
     * The fuse runs from planting, so the 15 arming ticks come out of these 600.
     */
    private static final int FUSE_TICKS = 600; // 30s to be snapped up
    /**
     * A trap can only spring on a sweep tick at or after this, so the first chance is the next
     * multiple of CHECK_INTERVAL.
     */
    private static final int ARM_TICKS = 15;
    private static final double BASE_RADIUS = 2.0;
    private static final int CHECK_INTERVAL = 5;
    private static final int MARKER_INTERVAL = 10;
    private static final int MARKER_MOTES = 4; // per site
    private static final double MARKER_RANGE = 32.0; // compared squared against player distance

    private record Trap(UUID owner, Vec3 pos, double radius, long armed, long expires,
            List<BloomNetworkData.Placed> chain, int depth, BloomPurse purse) {}

    // Weak-keyed so traps don't keep an unloaded level alive.
    private static final Map<ServerLevel, List<Trap>> BY_LEVEL = new WeakHashMap<>();

    private BloomTraps() {}

    /** Plant traps at up to MAX_PER_PLAYER randomly chosen targets, each carrying the chain and depth + 1. */
    public static void plant(ServerLevel level, ServerPlayer player, List<BloomTarget> targets,
            BloomModifiers modifiers, int depth, List<BloomNetworkData.Placed> chain,
            BloomPurse purse) {
        if (chain.isEmpty()) return; // nothing to trigger
        if (!BloomNetworkRuntime.canDefer(depth)) return; // depth budget spent
        // The radius scales with the NOURISH modifier; a scale of 1.5 gives a 3.0 block radius.
        double radius = BASE_RADIUS * modifiers.scale(BloomBlockType.NOURISH);
        long now = level.getGameTime();
        long armed = now + ARM_TICKS;
        long expires = now + FUSE_TICKS;
        List<Trap> traps = BY_LEVEL.computeIfAbsent(level, k -> new ArrayList<>());
        for (BloomTarget target : sample(level, targets, MAX_PER_PLAYER)) {
            Vec3 at = target.pos();
            // Every trap from one plant holds the same chain list and purse instance.
            traps.add(new Trap(player.getUUID(), at, radius, armed, expires, chain, depth + 1, purse));
            level.sendParticles(ModParticles.SPORE_DRIFT.get(), at.x, at.y + 0.2, at.z, 12,
                    radius / 3, 0.1, radius / 3, 0.0);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FUNGUS_PLACE, SoundSource.PLAYERS, 0.8f, 1.4f);
        // cap the owner's total traps in this level, not just the new ones: the oldest are removed first
        int mine = 0;
        for (Trap trap : traps) if (trap.owner().equals(player.getUUID())) mine++;
        // New traps are appended, so walking from the front removes the owner's oldest first; 3
        // old plus 4 new leaves the 4 new ones.
        for (Iterator<Trap> it = traps.iterator(); it.hasNext() && mine > MAX_PER_PLAYER; ) {
            if (it.next().owner().equals(player.getUUID())) { it.remove(); mine--; }
        }
    }

    /** A partial shuffle picking {@code count} targets uniformly at random. */
    private static List<BloomTarget> sample(ServerLevel level, List<BloomTarget> targets, int count) {
        // When there are few enough targets, the caller's own list is returned rather than a copy.
        if (targets.size() <= count) return targets;
        List<BloomTarget> pool = new ArrayList<>(targets);
        RandomSource random = level.getRandom();
        // Each step swaps slot i with a random slot from i to the end, so the first count slots
        // are a uniform sample.
        for (int i = 0; i < count; i++) Collections.swap(pool, i, i + random.nextInt(pool.size() - i));
        return pool.subList(0, count);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        List<Trap> traps = BY_LEVEL.get(level);
        if (traps == null || traps.isEmpty()) return;
        long now = level.getGameTime();
        // Sweeps run every 5th tick and markers every 10th; other ticks return before touching the
        // list.
        boolean sweep = now % CHECK_INTERVAL == 0;
        boolean mark = now % MARKER_INTERVAL == 0;
        if (!sweep && !mark) return;
        for (Iterator<Trap> it = traps.iterator(); it.hasNext(); ) {
            Trap trap = it.next();
            // Expiry is tested before marking, so an expired trap shows no marker; a trap still
            // lives on the tick equal to expires.
            if (now > trap.expires()) { it.remove(); continue; }
            if (mark) marker(level, trap);
            // Unarmed traps still get markers; only arming and the sweep tick gate the intruder
            // check.
            if (!sweep || now < trap.armed()) continue; // not yet armed
            LivingEntity intruder = firstIntruder(level, trap);
            if (intruder == null) continue;
            // The trap is removed before it fires, so each trap springs at most once.
            it.remove();
            level.sendParticles(ModParticles.SPORE_DRIFT.get(), trap.pos().x,
                    trap.pos().y + 0.5, trap.pos().z, 30, trap.radius() / 2, 0.3, trap.radius() / 2, 0.02);
            level.playSound(null, trap.pos().x, trap.pos().y, trap.pos().z,
                    SoundEvents.FUNGUS_PLACE, SoundSource.PLAYERS, 1.4f, 0.7f);
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(trap.owner());
            // The chain resumes only if the owner is online and in this same level.
            if (owner != null && owner.level() == level) {
                BloomNetworkRuntime.resume(level, owner, trap.chain(), List.of(BloomTarget.of(intruder)),
                        trap.depth(), trap.purse());
            } else {
                // no owner online in this level: cage the intruder instead
                SporeBuildSavedData.get(level).addJob(
                        MyceliumShapes.cage(intruder.blockPosition()),
                        1, level.getGameTime() + 400);
            }
        }
    }

    /** Send the marker particles for a trap to every player within MARKER_RANGE. */
    private static void marker(ServerLevel level, Trap trap) {
        double spread = trap.radius() / 3;
        for (ServerPlayer nearby : level.players()) {
            if (nearby.distanceToSqr(trap.pos()) > MARKER_RANGE * MARKER_RANGE) continue;
            level.sendParticles(nearby, ModParticles.TRAP_MARKER.get(), true, trap.pos().x,
                    trap.pos().y + 0.2, trap.pos().z, MARKER_MOTES, spread, 0.05, spread, 0.0);
        }
    }

    private static LivingEntity firstIntruder(ServerLevel level, Trap trap) {
        // The search area is a cube, so an entity near a corner can be up to radius × √3 away.
        AABB area = new AABB(trap.pos(), trap.pos()).inflate(trap.radius());
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, area)) {
            if (!candidate.isAlive() || candidate.getUUID().equals(trap.owner())) continue;
            if (BloomTargeting.isFriendly(trap.owner(), candidate)) continue;
            // Which entity counts as first follows the order getEntitiesOfClass returns.
            return candidate; // first living entity that is neither the owner nor friendly to them
        }
        return null;
    }
}
