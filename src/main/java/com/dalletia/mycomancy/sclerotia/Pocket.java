/*
 * Holds a packed shelter as plain data and converts it to and from NBT. Cells and ticks are block
 * offsets from the heart and creatures are vector offsets from the volume centre, so fits checks
 * them against a volume placed at BlockPos.ZERO. save writes each distinct block state once into a
 * palette and stores cells as two parallel arrays of packed offsets and palette indices, with
 * block entity data keyed by cell index. load reads that layout back, skipping entries it cannot
 * resolve and falling back to defaults for missing keys.
 */
package com.dalletia.mycomancy.sclerotia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A packed shelter: the dome's blocks, creatures and scheduled ticks as offsets from the heart.
 */
public record Pocket(Direction facing, List<Cell> cells, List<Creature> creatures, List<Tick> ticks) {

    /** {@code state} may be air. */
    public record Cell(BlockPos offset, BlockState state, @Nullable CompoundTag blockEntity) {}

    /**
     * data is the entity's full saved tag, passengers included, with leash entries stripped by
     * Packing.
     */
    public record Creature(Vec3 offset, CompoundTag data) {}

    /**
     * delay counts game ticks from the moment of packing and is at least 1 when built by Packing;
     * priority is the numeric tick priority.
     */
    public record Tick(BlockPos offset, int delay, int priority) {}

    /** Whether every cell, tick and creature lies inside the sclerotia volume. */
    public boolean fits() {
        // Offsets are relative, so the volume is evaluated with its heart at BlockPos.ZERO, and
        // creature offsets get the centre added back before the box test.
        AABB box = SclerotiaVolume.box(BlockPos.ZERO);
        Vec3 centre = SclerotiaVolume.centre(BlockPos.ZERO);
        return cells.stream().allMatch(cell -> SclerotiaVolume.contains(BlockPos.ZERO, cell.offset()))
                && ticks.stream().allMatch(tick -> SclerotiaVolume.contains(BlockPos.ZERO, tick.offset()))
                && creatures.stream().allMatch(creature -> box.contains(centre.add(creature.offset())));
    }

    public int blockCount() {
        // Air cells are stored but not counted.
        return (int) cells.stream().filter(cell -> !cell.state().isAir()).count();
    }

    public CompoundTag save() {
        final Map<BlockState, Integer> ids = new LinkedHashMap<>();
        long[] offsets = new long[cells.size()];
        int[] stateIds = new int[cells.size()];
        ListTag blockEntities = new ListTag();
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            offsets[i] = cell.offset().asLong();
            // ids.size() is read before the new entry is added, so states get indices 0, 1, 2 in
            // first-seen order. Example: stone, air, stone gives states [0, 1, 0] and palette
            // [stone, air].
            stateIds[i] = ids.computeIfAbsent(cell.state(), state -> ids.size());
            if (cell.blockEntity() != null) {
                CompoundTag entry = new CompoundTag();
                // Block entity entries point at the cell's index in the arrays, not at a position.
                entry.putInt("cell", i);
                entry.put("data", cell.blockEntity());
                blockEntities.add(entry);
            }
        }
        ListTag palette = new ListTag();
        for (BlockState state : ids.keySet()) palette.add(NbtUtils.writeBlockState(state));

        ListTag creatureTags = new ListTag();
        for (Creature creature : creatures) {
            CompoundTag entry = new CompoundTag();
            entry.putDouble("x", creature.offset().x);
            entry.putDouble("y", creature.offset().y);
            entry.putDouble("z", creature.offset().z);
            entry.put("data", creature.data());
            creatureTags.add(entry);
        }
        ListTag tickTags = new ListTag();
        for (Tick tick : ticks) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("offset", tick.offset().asLong());
            entry.putInt("delay", tick.delay());
            entry.putInt("priority", tick.priority());
            tickTags.add(entry);
        }

        // The tag is stamped with the current data version before any field is added.
        CompoundTag tag = NbtUtils.addCurrentDataVersion(new CompoundTag());
        tag.putString("facing", facing.getSerializedName());
        tag.put("palette", palette);
        tag.putLongArray("offsets", offsets);
        tag.putIntArray("states", stateIds);
        tag.put("block_entities", blockEntities);
        tag.put("creatures", creatureTags);
        tag.put("ticks", tickTags);
        return tag;
    }

    public static Pocket load(CompoundTag tag, HolderGetter<Block> blocks) {
        Direction facing = Direction.byName(tag.getString("facing"));
        // A missing, unknown or vertical facing falls back to NORTH.
        if (facing == null || facing.getAxis().isVertical()) facing = Direction.NORTH;

        ListTag paletteTag = tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.readBlockState(blocks, paletteTag.getCompound(i)));
        }
        Map<Integer, CompoundTag> blockEntities = new LinkedHashMap<>();
        ListTag blockEntityTags = tag.getList("block_entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockEntityTags.size(); i++) {
            CompoundTag entry = blockEntityTags.getCompound(i);
            // If a cell index repeats, the last entry wins.
            blockEntities.put(entry.getInt("cell"), entry.getCompound("data"));
        }
        long[] offsets = tag.getLongArray("offsets");
        int[] stateIds = tag.getIntArray("states");
        List<Cell> cells = new ArrayList<>(offsets.length);
        // Reads up to the shorter of the two arrays; a state index outside the palette drops that
        // cell, while the block entity lookup keeps using the original index i so later cells
        // still get their data.
        for (int i = 0; i < offsets.length && i < stateIds.length; i++) {
            if (stateIds[i] < 0 || stateIds[i] >= palette.size()) continue;
            cells.add(new Cell(BlockPos.of(offsets[i]), palette.get(stateIds[i]), blockEntities.get(i)));
        }

        ListTag creatureTags = tag.getList("creatures", Tag.TAG_COMPOUND);
        List<Creature> creatures = new ArrayList<>(creatureTags.size());
        for (int i = 0; i < creatureTags.size(); i++) {
            CompoundTag entry = creatureTags.getCompound(i);
            // Missing coordinates read as 0, which places the creature at the volume centre.
            creatures.add(new Creature(new Vec3(entry.getDouble("x"), entry.getDouble("y"), entry.getDouble("z")),
                    entry.getCompound("data")));
        }
        ListTag tickTags = tag.getList("ticks", Tag.TAG_COMPOUND);
        List<Tick> ticks = new ArrayList<>(tickTags.size());
        for (int i = 0; i < tickTags.size(); i++) {
            CompoundTag entry = tickTags.getCompound(i);
            ticks.add(new Tick(BlockPos.of(entry.getLong("offset")), entry.getInt("delay"),
                    entry.getInt("priority")));
        }
        return new Pocket(facing, cells, creatures, ticks);
    }
}
