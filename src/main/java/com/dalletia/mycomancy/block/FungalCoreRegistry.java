/*
 * Keeps a per-level saved set of fungal core positions, stored as packed longs, that can be
 * searched by distance. get loads the set from the level's data storage or creates it; add and
 * remove change it and mark it dirty so it is written under "cores". Both distance queries scan
 * every stored position and compare squared distances against the squared radius.
 */
package com.dalletia.mycomancy.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public class FungalCoreRegistry extends SavedData {

    private static final String DATA_NAME = "mycomancy_fungal_cores";

    /**
     * The third Factory argument, the data fixer type, is null.
     */
    private static final SavedData.Factory<FungalCoreRegistry> FACTORY = new SavedData.Factory<>(
            FungalCoreRegistry::new,
            FungalCoreRegistry::load,
            null
    );

    /**
     * Positions are packed with BlockPos.asLong, so adding a position twice keeps a single entry.
     */
    private final Set<Long> positions = new HashSet<>();

    public static FungalCoreRegistry get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public void add(BlockPos pos) {
        positions.add(pos.asLong());
        setDirty();
    }

    public void remove(BlockPos pos) {
        positions.remove(pos.asLong());
        setDirty();
    }

    /**
     * The radius is inclusive: a core exactly radius blocks away counts.
     */
    public boolean hasNearby(BlockPos origin, double radius) {
        return hasNearby(origin, radius, null);
    }

    @Nullable
    public BlockPos getNearest(BlockPos origin, double radius) {
        // Squared distances avoid square roots; for example, radius 8 gives r2 = 64, and a core
        // offset by (3, 4, 0) has d = 25, so it qualifies. When two cores are equally near, the
        // first one reached in HashSet iteration order wins.
        double r2 = radius * radius;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (long packed : positions) {
            BlockPos p = BlockPos.of(packed);
            double d = p.distSqr(origin);
            if (d <= r2 && d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    public boolean hasNearby(BlockPos origin, double radius, @Nullable BlockPos exclude) {
        // When nothing is excluded, exc is Long.MIN_VALUE, and that value is skipped instead.
        long exc = exclude == null ? Long.MIN_VALUE : exclude.asLong();
        double r2 = radius * radius;
        for (long packed : positions) {
            if (packed == exc) continue;
            BlockPos p = BlockPos.of(packed);
            // The method returns on the first match without checking the remaining positions.
            if (p.distSqr(origin) <= r2) return true;
        }
        return false;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        long[] arr = new long[positions.size()];
        int i = 0;
        for (long l : positions) arr[i++] = l;
        tag.putLongArray("cores", arr);
        return tag;
    }

    /**
     * Rebuilds the set from the "cores" long array; a missing key yields an empty array and
     * therefore an empty registry.
     */
    private static FungalCoreRegistry load(CompoundTag tag, HolderLookup.Provider registries) {
        FungalCoreRegistry reg = new FungalCoreRegistry();
        for (long l : tag.getLongArray("cores")) {
            reg.positions.add(l);
        }
        return reg;
    }
}
