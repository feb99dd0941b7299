/*
 * Builds a farm corridor's blocks and room record. The constructor sizes the RoomData from the
 * corridor's half-extents and fixed height, then marks the walls on both sides across the run as
 * used. collectBlocks first emits the plain RoomPiece shell, then appends three entries per crop
 * cell.
 */
package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Stamps a {@link GrowthCorridor}'s shell and crop cells. */
public class GrowthCorridorRoomPiece implements StructurePiece {
    private final GrowthCorridor corridor;
    private final RoomData roomData;
    private final NetworkPalette palette;

    public GrowthCorridorRoomPiece(GrowthCorridor corridor, NetworkPalette palette) {
        this.corridor = corridor;
        this.palette = palette;
        // This four-argument RoomData takes no depth, unlike the room pieces built from a
        // RoomShape.
        this.roomData = new RoomData(corridor.floorCenter(), corridor.wx(), corridor.wz(), GrowthCorridor.HEIGHT);
        // Both side walls across the run are marked as used.
        roomData.markWallUsed(Direction.get(Direction.AxisDirection.POSITIVE, corridor.acrossAxis()));
        roomData.markWallUsed(Direction.get(Direction.AxisDirection.NEGATIVE, corridor.acrossAxis()));
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> blocks) {
        // The shell goes in first, so the crop entries for the same positions come after it in
        // both lists.
        new RoomPiece(corridor.floorCenter(), corridor.wx(), corridor.wz(), GrowthCorridor.HEIGHT, palette)
                .collectBlocks(positions, blocks);
        // Each crop cell: infected farmland below, air at the crop, and luminescent
        // rooted dirt just under the ceiling above it.
        for (BlockPos crop : corridor.cropCells()) {
            positions.add(crop.below());
            blocks.add(ModBlocks.INFECTED_FARMLAND.get().defaultBlockState());
            positions.add(crop);
            blocks.add(Blocks.AIR.defaultBlockState());
            // Ceiling row at floor Y + 3. With floor Y 64, the farmland is at 65, the crop air at
            // 66 and the rooted dirt at 67. With ten crop cells, this adds thirty entries.
            positions.add(crop.atY(corridor.floorCenter().getY() + GrowthCorridor.HEIGHT - 1));
            blocks.add(ModBlocks.LUMINESCENT_ROOTED_DIRT.get().defaultBlockState());
        }
    }

    @Override
    @Nullable
    public RoomData getRoomData() {
        return roomData;
    }

    public BlockPos floorCenter() {
        return corridor.floorCenter();
    }
}
