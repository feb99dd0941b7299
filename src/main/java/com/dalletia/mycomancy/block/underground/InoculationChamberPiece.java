/*
 * Builds a fixed-size room in two stages: a carved RoomPiece body is emitted first, then spikes,
 * bone ribs and a shroomlight cluster are appended to the same position and state lists at offsets
 * from floorCenter. The constructor builds RoomData from the same FIXED_WX, FIXED_WZ and FIXED_H
 * that size the carved body, so the reported room and the emitted blocks share one footprint. This
 * class draws no randomness itself; any variation comes from the palette inside RoomPiece.
 */
package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Inoculation Chamber: carved room with inoculation spikes, bone ribs and a shroomlight cluster.
 */
public class InoculationChamberPiece implements StructurePiece {

    public static final int FIXED_WX = 6;
    public static final int FIXED_WZ = 4;
    public static final int FIXED_H = 7;

    /**
     * With FIXED_H of 7 this is 4, the layer of the lowest shroomlight at (0, 4, 0), so the carve
     * predicate's column reaches every shroomlight below the ceiling.
     */
    private static final int SHROOMLIGHT_BOTTOM = FIXED_H - 3;

    private final BlockPos floorCenter;
    private final RoomData roomData;
    private final NetworkPalette palette;

    public InoculationChamberPiece(BlockPos floorCenter, NetworkPalette palette) {
        this.floorCenter = floorCenter;
        this.palette = palette;
        this.roomData = new RoomData(floorCenter, FIXED_WX, FIXED_WZ, FIXED_H);
    }

    /**
     * Predicate example: (0, 5, 0) matches through the column test, (2, 1, 3) through the odd-row
     * test, while (2, 5, 0) matches neither.
     */
    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        // Carved body; the predicate covers the odd Z rows and the column under the shroomlights.
        new RoomPiece(floorCenter, FIXED_WX, FIXED_WZ, FIXED_H, palette, RoomDecor.CARVED,
                (dx, dy, dz) -> Math.abs(dz) % 2 == 1
                        || Math.abs(dx) <= 1 && Math.abs(dz) <= 1 && dy >= SHROOMLIGHT_BOTTOM
        ).collectBlocks(positions, states);

        var spikeState = ModBlocks.INOCULATION_SPIKE.get().defaultBlockState();
        var boneX = Blocks.BONE_BLOCK.defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
        var boneY = Blocks.BONE_BLOCK.defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        var shroomlight = Blocks.SHROOMLIGHT.defaultBlockState();

        // Spikes stand one layer up at dz -1 and 1, the two odd Z rows nearest the centre line.
        for (int dz : new int[]{-1, 1}) {
            add(positions, states, floorCenter.offset(0, 1, dz), spikeState);
        }

        // Bone ribs arching across X at every odd Z row.
        for (int z : new int[]{-3, -1, 1, 3}) {
            // Each rib rises as two Y-axis bones at x = -3 and 3, turns to X-axis at layer 3, then
            // steps inward one block per layer, to x = ±2 at layer 4 and ±1 at layer 5, leaving x
            // = 0 open at the top.
            add(positions, states, floorCenter.offset(-3, 1, z), boneY);
            add(positions, states, floorCenter.offset(3, 1, z), boneY);
            add(positions, states, floorCenter.offset(-3, 2, z), boneY);
            add(positions, states, floorCenter.offset(3, 2, z), boneY);
            add(positions, states, floorCenter.offset(-3, 3, z), boneX);
            add(positions, states, floorCenter.offset(3, 3, z), boneX);
            add(positions, states, floorCenter.offset(-2, 4, z), boneX);
            add(positions, states, floorCenter.offset(2, 4, z), boneX);
            add(positions, states, floorCenter.offset(-1, 5, z), boneX);
            add(positions, states, floorCenter.offset(1, 5, z), boneX);
        }

        // With FIXED_H of 7 this is 6, one below FIXED_H, where the 3 x 3 shroomlight layer goes.
        int ceilY = FIXED_H - 1;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                add(positions, states, floorCenter.offset(dx, ceilY, dz), shroomlight);

        // One layer lower along the Z centre line.
        for (int dz = -1; dz <= 1; dz++)
            add(positions, states, floorCenter.offset(0, ceilY - 1, dz), shroomlight);

        // This single block sits under the (0, 5, 0) shroomlight and forms the lowest tip of the
        // cluster.
        add(positions, states, floorCenter.offset(0, 4, 0), shroomlight);
    }

    /**
     * Appending through this helper keeps the two lists parallel: the state at each index belongs
     * to the position at the same index.
     */
    private static void add(List<BlockPos> positions, List<BlockState> states,
                            BlockPos pos, BlockState state) {
        positions.add(pos);
        states.add(state);
    }

    @Nullable
    @Override
    public RoomData getRoomData() { return roomData; }

    public BlockPos floorCenter() { return floorCenter; }
}
