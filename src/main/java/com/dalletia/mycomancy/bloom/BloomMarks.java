package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.particle.ModParticles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Marked targets, filed per OWNER. Held in memory only, bounded per player,
 * and swept by a cheap tick: a mark that expired or stopped resolving is
 * dropped. Live marks glint for their owner alone.
 */
@EventBusSubscriber(modid = "mycomancy")
public final class BloomMarks {
    private static final int MAX_PER_PLAYER = 16;

    // How long a mark lasts, in seconds, per notch of the duration dial.
    private static final int[] MARK_SECONDS = { 2, 5, 10, 15, 30, 45, 60 };
    private static final int GLINT_INTERVAL = 10;

    private record Mark(BloomTarget target, long expires) {
        boolean holds(ServerLevel level, long now) {
            // Expiry is inclusive: a mark still holds on the tick equal to expires. It must also
            // still resolve.
            return expires >= now && target.current(level) != null;
        }
    }

    // Per level, per owner: marks keyed by the marked entity, item or place,
    // oldest first.
    private static final Map<ServerLevel, Map<UUID, LinkedHashMap<Object, Mark>>> BY_LEVEL = new WeakHashMap<>();

    private BloomMarks() {}

    /** Mark every target that is still there, with a puff of spores each and
     *  one sound for the owner. */
    public static void mark(ServerLevel level, ServerPlayer owner, List<BloomTarget> targets, BloomModifiers modifiers) {
        BloomBlockType.ValueRange range = BloomBlockType.DURATION.valueRange();
        int notch = range.clamp(modifiers.valueOf(BloomBlockType.DURATION)) - range.min();
        // 20 game ticks per second.
        long expires = level.getGameTime() + MARK_SECONDS[notch] * 20L;
        LinkedHashMap<Object, Mark> marks = BY_LEVEL
            .computeIfAbsent(level, k -> new HashMap<>())
            .computeIfAbsent(owner.getUUID(), k -> new LinkedHashMap<>());
        boolean any = false;
        for (BloomTarget target : targets) {
            LivingEntity entity = target.entity();
            ItemEntity item = target.item();
            // Entities and items must be alive. A place must still pass onBlock.
            boolean real = entity != null ? entity.isAlive()
                : item != null ? item.isAlive()
                : BloomTargeting.onBlock(level, target);
            if (!real) continue;
            // Re-marking moves the mark to the back, so the oldest marks are
            // the ones evicted.
            Object key = entity != null ? entity
                : item != null ? item
                : target.place();
            // LinkedHashMap.put on an existing key keeps its old slot, so the remove is what moves
            // the mark to the back.
            marks.remove(key);
            marks.put(key, new Mark(target, expires));
            Vec3 at = target.center();
            level.sendParticles(ModParticles.SPORE_DRIFT.get(),
                at.x, at.y, at.z, 10, 0.3, 0.3, 0.3, 0.0);
            any = true;
        }
        if (any) level.playSound(null, owner.getX(), owner.getY(), owner.getZ(),
            SoundEvents.FUNGUS_PLACE, SoundSource.PLAYERS, 0.6f, 1.8f);
        Iterator<Object> it = marks.keySet().iterator();
        // Eviction runs after adding and takes from the front. For example, a 17th mark evicts the
        // oldest one.
        while (it.hasNext() && marks.size() > MAX_PER_PLAYER) { it.next(); it.remove(); }
    }

    /** The live marks of {@code owner}, re-resolved to where they are now. */
    public static List<BloomTarget> marked(ServerLevel level, ServerPlayer owner) {
        Map<UUID, LinkedHashMap<Object, Mark>> byOwner = BY_LEVEL.get(level);
        LinkedHashMap<Object, Mark> marks = byOwner == null ? null : byOwner.get(owner.getUUID());
        if (marks == null) return List.of();
        long now = level.getGameTime();
        List<BloomTarget> out = new ArrayList<>(marks.size());
        for (var mark : marks.values()) {
            // Expired marks are filtered here too, since the sweep only runs every GLINT_INTERVAL
            // ticks.
            if (mark.holds(level, now)) out.add(mark.target().current(level));
        }
        return out;
    }

    /** Sweeps dead marks and shows a glint over every living mark to its
     *  owner. */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        // Sweeping and glinting share one 10-tick beat.
        if (now % GLINT_INTERVAL != 0) return;
        Map<UUID, LinkedHashMap<Object, Mark>> byOwner = BY_LEVEL.get(level);
        if (byOwner == null || byOwner.isEmpty()) return;
        Iterator<Map.Entry<UUID, LinkedHashMap<Object, Mark>>> owners = byOwner.entrySet().iterator();
        while (owners.hasNext()) {
            Map.Entry<UUID, LinkedHashMap<Object, Mark>> entry = owners.next();
            // removeIf on the values view removes the entries from the map itself.
            entry.getValue().values().removeIf(mark -> !mark.holds(level, now));
            // Empty owner maps are dropped, including ones left by a mark() call that found
            // nothing real.
            if (entry.getValue().isEmpty()) { owners.remove(); continue; }
            // Only an owner present in this level sees his marks.
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(entry.getKey());
            // Marks of an absent owner are still swept above. Only the glint is skipped.
            if (owner == null || owner.level() != level) continue;
            for (var mark : entry.getValue().values()) {
                BloomTarget here = mark.target().current(level);
                if (here == null) continue;
                LivingEntity entity = here.entity();
                // For an entity the glint sits 0.3 above its bounding box. For an item it sits 0.4
                // above its center.
                Vec3 at = entity != null
                    ? new Vec3(entity.getX(), entity.getY() + entity.getBbHeight() + 0.3, entity.getZ())
                    : here.isItem() ? here.center().add(0, 0.4, 0) : here.center();
                // Sent to the owner alone.
                level.sendParticles(owner, ModParticles.TRAP_MARKER.get(), false,
                    at.x, at.y, at.z, 2, 0.15, 0.05, 0.15, 0.0);
            }
        }
    }
}
