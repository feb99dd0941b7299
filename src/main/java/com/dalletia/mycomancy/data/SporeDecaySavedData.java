/*
 * keeps a per-level list of scheduled block removals that is saved with the world and fetched
 * through get, which loads it from the level's data storage or creates an empty one. schedule adds
 * an entry and bumps a per-position count; tick, run with the same level, processes every entry
 * whose time has come. A due block is removed only if it is one of the listed mushroom, mirror or
 * lazulina states, and lazulina also gets particles. isTracked and decayAt answer from the counts
 * and the entries, and load rebuilds the counts so both agree after a reload.
 */
package com.dalletia.mycomancy.data;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public class SporeDecaySavedData extends SavedData {

    /**
     * a position may appear in several entries, each with its own decay tick
     */
    private record DecayEntry(BlockPos pos, long decayAt) {}

    private static final String KEY = "mycomancy_spore_decay";

    private final List<DecayEntry> entries = new ArrayList<>();
    /**
     * packed position to number of pending entries there; the key goes away when the count reaches
     * zero, so isTracked needs no scan of the list
     */
    private final Map<Long, Integer> trackedCounts = new HashMap<>();

    public static SporeDecaySavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(SporeDecaySavedData::new, SporeDecaySavedData::load), KEY);
    }

    public boolean isTracked(BlockPos pos) {
        return trackedCounts.containsKey(pos.asLong());
    }

    public long decayAt(BlockPos pos) {
        // Long.MAX_VALUE means nothing is scheduled; with entries at ticks 100 and 80 for one
        // position the result is 80
        long at = Long.MAX_VALUE;
        if (!isTracked(pos)) return at;
        for (DecayEntry entry : entries) {
            if (entry.pos().equals(pos)) at = Math.min(at, entry.decayAt());
        }
        return at;
    }

    public void schedule(BlockPos pos, long decayAt) {
        // stores an immutable copy so a mutable position the caller reuses cannot move the stored
        // entry
        entries.add(new DecayEntry(pos.immutable(), decayAt));
        trackedCounts.merge(pos.asLong(), 1, Integer::sum);
        setDirty();
    }

    public void tick(ServerLevel level) {
        if (entries.isEmpty()) return;
        long now = level.getGameTime();
        Iterator<DecayEntry> iter = entries.iterator();
        boolean changed = false;
        while (iter.hasNext()) {
            DecayEntry entry = iter.next();
            // entries not yet due stay; one due at 200 is skipped at game time 199 and handled at
            // 200
            if (now < entry.decayAt()) continue;
            //only mushroom blocks, mirror blocks and lazulina decay away
            BlockState state = level.getBlockState(entry.pos());
            boolean lantern = state.is(ModBlocks.LAZULINA.get());
            if (state.is(Blocks.RED_MUSHROOM) || state.is(Blocks.BROWN_MUSHROOM)
                    || state.is(Blocks.MUSHROOM_STEM) || state.is(Blocks.RED_MUSHROOM_BLOCK)
                    || state.is(Blocks.BROWN_MUSHROOM_BLOCK)
                    || state.is(ModBlocks.MIRROR_BLOCK.get()) || lantern) {
                //remove the block silently; lazulina also gets a fade burst
                level.removeBlock(entry.pos(), false);
                if (lantern) {
                    fade(level, entry.pos());
                }
            }
            // the entry is dropped whether or not a block was removed, so a block swapped for
            // something else just stops being tracked
            iter.remove();
            // a count of 2 becomes 1; a count of 1 maps to null, which removes the key and makes
            // isTracked false
            trackedCounts.computeIfPresent(entry.pos().asLong(), (k, n) -> n > 1 ? n - 1 : null);
            changed = true;
        }
        // marks dirty once per tick, and only when an entry was removed
        if (changed) setDirty();
    }

    private static void fade(ServerLevel level, BlockPos pos) {
        // centre of the block
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
        level.sendParticles(ParticleTypes.MYCELIUM, cx, cy + 0.5, cz, 20, 0.5, 0.25, 0.5, 0.06);
        level.sendParticles(ModParticles.SPORE_DRIFT.get(), cx, cy + 0.3, cz, 10, 0.4, 0.2, 0.4, 0.01);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (DecayEntry e : entries) {
            CompoundTag entry = new CompoundTag();
            // positions are packed into a long and unpacked with BlockPos.of in load
            entry.putLong("pos", e.pos().asLong());
            entry.putLong("at", e.decayAt());
            list.add(entry);
        }
        tag.put("entries", list);
        return tag;
    }

    public static SporeDecaySavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SporeDecaySavedData data = new SporeDecaySavedData();
        // The counts are not saved and are rebuilt from the entries
        ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            data.entries.add(new DecayEntry(BlockPos.of(entry.getLong("pos")), entry.getLong("at")));
            // the same merge as schedule, so each saved entry adds one to its position's count
            data.trackedCounts.merge(entry.getLong("pos"), 1, Integer::sum);
        }
        return data;
    }
}
