package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.particle.ModParticles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * A delay block holds the rest of its strand here until its wait is over,
 * then the strand resumes on the targets that are still there. Nothing is
 * saved to disk: a reload drops the wait and the spell with it.
 */
@EventBusSubscriber(modid = "mycomancy")
public final class BloomDelays {
    /**
     * The targets are copied on scheduling. The chain and purse are kept as passed.
     */
    private record Pending(
        UUID owner,
        long due,
        List<BloomTarget> targets,
        List<BloomNetworkData.Placed> chain,
        int depth,
        BloomPurse purse
    ) {}

    // A caster can queue delays one by one before the first matures, so the
    // waits are capped per player.
    private static final int MAX_PER_PLAYER = 4;

    /**
     * Weak keys let an unloaded level's queue go with it. Nothing here is saved.
     */
    private static final Map<ServerLevel, List<Pending>> BY_LEVEL = new WeakHashMap<>();

    private BloomDelays() {}

    /**
     * Shelf {@code chain} on {@code level} for {@code ticks} ticks at
     * {@code depth}, paying from {@code purse}; a full per-caster shelf drops
     * its OLDEST waits.
     */
    public static void schedule(ServerLevel level, ServerPlayer player, List<BloomTarget> targets,
            int ticks, int depth, List<BloomNetworkData.Placed> chain, BloomPurse purse) {
        // Nothing left to run or nobody to run it on: nothing to hold.
        if (chain.isEmpty() || targets.isEmpty()) return;
        List<Pending> pending = BY_LEVEL.computeIfAbsent(level, k -> new ArrayList<>());
        // A wait of zero or fewer ticks matures on the next post-tick, since due is then at or
        // before now.
        pending.add(new Pending(player.getUUID(), level.getGameTime() + ticks,
                List.copyOf(targets), chain, depth, purse));

        // A puff of spores where each target stands when the wait begins.
        for (BloomTarget target : targets) {
            level.sendParticles(ModParticles.SPORE_DRIFT.get(),
                target.center().x, target.center().y, target.center().z,
                4, 0.2, 0.2, 0.2, 0.0);
        }

        // The cap is enforced after adding, from the front of the list. The earliest waits of this
        // caster go first, and their particles have already been sent.
        int mine = 0;
        for (Pending p : pending) if (p.owner().equals(player.getUUID())) mine++;
        Iterator<Pending> it = pending.iterator();
        while (it.hasNext() && mine > MAX_PER_PLAYER) {
            if (it.next().owner().equals(player.getUUID())) {
                it.remove();
                mine--;
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        List<Pending> pending = BY_LEVEL.get(level);
        if (pending == null || pending.isEmpty()) return;

        long now = level.getGameTime();
        // Collect the matured FIRST, resolve them AFTER: a resumed strand may
        // schedule another delay, which must not touch the list mid-iteration.
        List<Pending> due = new ArrayList<>();
        Iterator<Pending> it = pending.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            if (now < p.due()) continue;
            it.remove();
            due.add(p);
        }
        for (Pending p : due) {
            // A caster who logged off or left this level loses the spell.
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(p.owner());
            // Waits of an absent owner are still removed from the list, so they are lost rather
            // than kept.
            if (owner == null || owner.level() != level) continue;
            // The target list may be empty here if every target vanished. Schedule refuses that
            // case, but resume still gets it.
            BloomNetworkRuntime.resume(level, owner, p.chain(), stillThere(level, p.targets()),
                    p.depth(), p.purse());
        }
    }

    /** Re-resolves each target; those no longer there are dropped. */
    private static List<BloomTarget> stillThere(ServerLevel level, List<BloomTarget> targets) {
        List<BloomTarget> out = new ArrayList<>(targets.size());
        for (BloomTarget target : targets) {
            // A null from current() means the target is gone. Order is kept.
            BloomTarget now = target.current(level);
            if (now != null) out.add(now);
        }
        return out;
    }
}
