/*
 * Builds a fixed-size carved room by handing the shell to RoomPiece, then appends inoculated log
 * columns at the four corner offsets (±2, ±2) from the floor center. Its size and the RoomData it
 * exposes are fixed at construction, whatever the palette.
 */
package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A small carved room with an inoculated log pillar in each corner.
 * Composes {@link RoomPiece} in carved decor.
 */
public class SmallLogRoomPiece implements StructurePiece {

    public static final int FIXED_W = 3;
    public static final int FIXED_H = 4;

    /** Pillar distance from the center. */
    private static final int PILLAR_OFFSET = 2;

    private final BlockPos floorCenter;
    private final RoomData roomData;
    private final NetworkPalette palette;

    public SmallLogRoomPiece(BlockPos floorCenter, NetworkPalette palette) {
        this.floorCenter = floorCenter;
        this.palette = palette;
        // Room data is built from the fixed sizes alone, so every instance exposes the same
        // dimensions around its floor center.
        this.roomData = new RoomData(floorCenter, FIXED_W, FIXED_H);
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        // The lambda matches exactly the four (±2, ±2) columns that the log loop fills below, so
        // changing PILLAR_OFFSET moves both together.
        new RoomPiece(floorCenter, FIXED_W, FIXED_W, FIXED_H, palette, RoomDecor.CARVED,
                (dx, dy, dz) -> Math.abs(dx) == PILLAR_OFFSET && Math.abs(dz) == PILLAR_OFFSET)
                .collectBlocks(positions, states);

        BlockState log = ModBlocks.INOCULATED_LOG.get().defaultBlockState();
        // Layers 1 through FIXED_H - 1, that is 1 to 3: four pillars of three logs add twelve
        // entries, appended after the room's own blocks.
        for (int dy = 1; dy <= FIXED_H - 1; dy++) {
            for (int cx : new int[]{-PILLAR_OFFSET, PILLAR_OFFSET}) {
                for (int cz : new int[]{-PILLAR_OFFSET, PILLAR_OFFSET}) {
                    positions.add(floorCenter.offset(cx, dy, cz));
                    states.add(log);
                }
            }
        }
    }

    @Override
    @Nullable
    public RoomData getRoomData() {
        return roomData;
    }

    public BlockPos floorCenter() {
        return floorCenter;
    }
}
