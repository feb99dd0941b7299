/*
 * Turns a corridor spec into air placements: the spec yields its open cells from the floor
 * position and direction, and collectBlocks appends each one as air to the paired position and
 * state lists.
 */
package com.dalletia.mycomancy.block.underground;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Carves the open cells of a corridor spec to air, facing a direction from
 * its floor position. Has no room data.
 */
public class CarvePiece implements StructurePiece {

    private final BlockPos floorPos;
    private final Direction dir;
    private final CorridorSpec spec;

    /**
     * Defaults to facing north with the classic corridor spec.
     */
    public CarvePiece(BlockPos floorPos) {
        this(floorPos, Direction.NORTH, CorridorSpec.CLASSIC);
    }

    public CarvePiece(BlockPos floorPos, Direction dir, CorridorSpec spec) {
        this.floorPos = floorPos;
        this.dir = dir;
        this.spec = spec;
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        BlockState air = Blocks.AIR.defaultBlockState();
        // Each position is added together with its state, so the two lists stay index-aligned.
        for (BlockPos pos : spec.openCells(floorPos, dir)) {
            positions.add(pos);
            states.add(air);
        }
    }

    @Nullable
    @Override
    public RoomData getRoomData() {
        return null;
    }

    public BlockPos floorPos() {
        return floorPos;
    }
}
