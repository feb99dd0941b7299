// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate: holds only the members the stand-in's GameTest runner calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A structure file's size and blocks (its palette states at positions from its corner). */
public class StructureTemplate {
    private Vec3i size = Vec3i.ZERO;
    private final List<BlockPos> positions = new ArrayList<>();
    private final List<BlockState> states = new ArrayList<>();

    public Vec3i getSize() {
        return size;
    }

    /** Reads the game's structure NBT: size, palette and blocks (pos, state). */
    public void load(HolderGetter<Block> blocks, CompoundTag tag) {
        ListTag s = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(s.getInt(0), s.getInt(1), s.getInt(2));
        ListTag paletteTag = tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(NbtUtils.readBlockState(blocks, paletteTag.getCompound(i)));
        ListTag blockTags = tag.getList("blocks", Tag.TAG_COMPOUND);
        positions.clear();
        states.clear();
        for (int i = 0; i < blockTags.size(); i++) {
            CompoundTag block = blockTags.getCompound(i);
            ListTag pos = block.getList("pos", Tag.TAG_INT);
            positions.add(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)));
            states.add(palette.get(block.getInt("state")));
        }
    }

    /** Sets each block at pos plus its position; settings, pivot and random change nothing here. */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        for (int i = 0; i < positions.size(); i++) level.setBlock(pos.offset(positions.get(i)), states.get(i), flags);
        return !positions.isEmpty();
    }
}
