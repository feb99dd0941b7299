/*
 * Stores the boxes each colony core claims in per-level saved data and answers whether a block
 * lies inside any of them. byCore, keyed by the core's packed position, is what gets saved;
 * byChunk is an index rebuilt from it on claim, on release and on load, so contains only scans
 * boxes filed under the position's chunk.
 */
package com.dalletia.mycomancy.block;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The boxes claimed by each colony core, saved per level and indexed by chunk.
 */
public class ColonySpace extends SavedData {
    private static final String DATA_NAME = "mycomancy_colony_space";

    private static final SavedData.Factory<ColonySpace> FACTORY =
        new SavedData.Factory<>(ColonySpace::new, ColonySpace::load, null);

    private final Map<Long, List<BoundingBox>> byCore = new HashMap<>();
    /**
     * A box that overlaps several chunks is listed under each of them, so one box can sit in many
     * lists.
     */
    private final Long2ObjectOpenHashMap<List<BoundingBox>> byChunk = new Long2ObjectOpenHashMap<>();

    public static ColonySpace get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public boolean contains(BlockPos pos) {
        // Arithmetic shift gives the chunk coordinate, also for negatives: x = -1 maps to chunk
        // -1, x = 17 to chunk 1.
        List<BoundingBox> boxes = byChunk.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        if (boxes == null) return false;
        for (BoundingBox box : boxes) if (box.isInside(pos)) return true;
        return false;
    }

    public void claim(BlockPos core, List<BoundingBox> boxes) {
        // Replaces any earlier claim by the same core; the copy keeps later edits to the caller's
        // list out of the index.
        byCore.put(core.asLong(), List.copyOf(boxes));
        reindex();
        setDirty();
    }

    /** A relocated core carries its claim to the destination. */
    public void move(BlockPos from, BlockPos to) {
        List<BoundingBox> boxes = byCore.remove(from.asLong());
        if (boxes == null) return;
        // No reindex: the chunk index stores the boxes, not the core key, and they are unchanged.
        byCore.put(to.asLong(), boxes);
        setDirty();
    }

    public void release(BlockPos core) {
        if (byCore.remove(core.asLong()) == null) return;
        reindex();
        setDirty();
    }

    private void reindex() {
        byChunk.clear();
        for (List<BoundingBox> boxes : byCore.values()) for (BoundingBox box : boxes) {
            // Y is not indexed; a box from minX 10 to maxX 40 is filed under chunk columns 0, 1
            // and 2.
            for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++)
                for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++)
                    byChunk.computeIfAbsent(ChunkPos.asLong(cx, cz), k -> new ArrayList<>()).add(box);
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag cores = new ListTag();
        byCore.forEach((core, boxes) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("core", core);
            // Six ints per box, minimum corner then maximum corner, in the order load reads them
            // back.
            int[] arr = new int[boxes.size() * 6];
            int i = 0;
            for (BoundingBox b : boxes) {
                arr[i++] = b.minX(); arr[i++] = b.minY(); arr[i++] = b.minZ();
                arr[i++] = b.maxX(); arr[i++] = b.maxY(); arr[i++] = b.maxZ();
            }
            entry.putIntArray("boxes", arr);
            cores.add(entry);
        });
        tag.put("cores", cores);
        return tag;
    }

    private static ColonySpace load(CompoundTag tag, HolderLookup.Provider registries) {
        ColonySpace space = new ColonySpace();
        ListTag cores = tag.getList("cores", Tag.TAG_COMPOUND);
        for (int i = 0; i < cores.size(); i++) {
            CompoundTag entry = cores.getCompound(i);
            int[] arr = entry.getIntArray("boxes");
            List<BoundingBox> boxes = new ArrayList<>(arr.length / 6);
            // Only whole groups of six are read; a 13-int array gives two boxes and drops the last
            // int.
            for (int j = 0; j + 5 < arr.length; j += 6) {
                boxes.add(new BoundingBox(arr[j], arr[j+1], arr[j+2], arr[j+3], arr[j+4], arr[j+5]));
            }
            space.byCore.put(entry.getLong("core"), boxes);
        }
        space.reindex();
        return space;
    }
}
