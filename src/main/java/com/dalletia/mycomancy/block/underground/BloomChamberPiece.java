package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The bloom chamber: a tapering room with a Bloom Node one block above the
 * middle of its floor and four glow-topped pillars around it.
 * Placed at the middle of its floor, layers 1–6 open above it.
 */
public class BloomChamberPiece implements StructurePiece {

    /**
     * FIXED_W is a half-width, so dx and dz span -4..4 (nine cells). FIXED_H is the top layer
     * index, so layers run 0..7.
     */
    public static final int FIXED_W = 4;
    public static final int FIXED_H = 7;

    /** Open radius (Manhattan distance) per layer; closed at floor and ceiling. */
    private static final int[] DIAGONAL = {0, 4, 4, 4, 3, 2, 1, 0};

    private final BlockPos floorCenter;
    private final RoomData roomData;
    private final NetworkPalette palette;

    public BloomChamberPiece(BlockPos floorCenter, NetworkPalette palette) {
        this.floorCenter = floorCenter;
        this.palette = palette;
        roomData = new RoomData(floorCenter, FIXED_W, FIXED_W, FIXED_H);
    }

    /**
     * Collects the shell, the carved air, the hanging decorations and the
     * furniture, sampled deterministically from the floor position.
     *
     * @param positions which block positions to fill
     * @param states    which block states to place
     */
    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        // Seeded from the floor position, so a chamber always comes out the same. Reordering the
        // rng calls below changes which blocks are chosen.
        RandomSource rng = RandomSource.create(floorCenter.asLong());
        BlockPos nodePos = floorCenter.above(1);

        // Every shell block keeps its state, so the decoration pass can look
        // up what is above an open cell. The carved air and the floor are
        // placed after the rest of the shell.
        Map<Long, BlockState> shell = new HashMap<>();
        List<Long> deferredPositions = new ArrayList<>();
        List<BlockState> deferredStates = new ArrayList<>();

        for (int y = 0; y <= FIXED_H; y++) {
            for (int dz = -FIXED_W; dz <= FIXED_W; dz++) {
                for (int dx = -FIXED_W; dx <= FIXED_W; dx++) {
                    BlockPos pos = floorCenter.offset(dx, y, dz);
                    if (isOpen(dx, y, dz)) {
                        // The node's cell gets no air entry. The node itself is added in
                        // addFurniture.
                        if (!pos.equals(nodePos)) {
                            deferredPositions.add(pos.asLong());
                            deferredStates.add(Blocks.AIR.defaultBlockState());
                        }
                        continue;
                    }
                    BlockState state = shellBlock(dx, y, dz, rng);
                    shell.put(pos.asLong(), state);
                    // Floor blocks are held back with the carved air and placed after the walls
                    // and ceiling.
                    if (y == 0) {
                        deferredPositions.add(pos.asLong());
                        deferredStates.add(state);
                    } else {
                        positions.add(pos);
                        states.add(state);
                    }
                }
            }
        }
        for (int i = 0; i < deferredPositions.size(); i++) {
            positions.add(BlockPos.of(deferredPositions.get(i)));
            states.add(deferredStates.get(i));
        }

        // Hanging decorations under the ceiling.
        for (int y = 1; y < FIXED_H; y++) {
            for (int dz = -FIXED_W + 1; dz <= FIXED_W - 1; dz++) {
                for (int dx = -FIXED_W + 1; dx <= FIXED_W - 1; dx++) {
                    // An open cell with shell directly above it.
                    if (isOpen(dx, y, dz) && !isOpen(dx, y + 1, dz)) {
                        BlockState above = shell.get(floorCenter.offset(dx, y + 1, dz).asLong());
                        if (above == null) {
                            continue;
                        }
                        // The palette may return air, which places nothing.
                        BlockState hang = palette.hangingDecoration(above, rng);
                        if (!hang.isAir()) {
                            add(positions, states, floorCenter.offset(dx, y, dz), hang);
                        }
                    }
                }
            }
        }

            // Added last, after the carved air.
            addFurniture(positions, states, rng);
    }

    /**
     * The pillars and the Bloom Node.
     */
    private void addFurniture(List<BlockPos> positions, List<BlockState> states, RandomSource rng) {
        // Four pillars flanking the node, topped by the room's glow.
        for (int dx : new int[]{-2, 2}) {
            for (int dz : new int[]{-2, 2}) {
                // Pillars fill layers 1 and 2, with glow at layer 3. At (±2, ±2), layer 3 is open
                // (2 + 2 ≤ 4) and layer 4 is not (4 > 3), so the glow sits just under the ceiling.
                for (int y = 1; y < 3; y++) {
                    add(positions, states, floorCenter.offset(dx, y, dz), palette.pillar(rng));
                }
                add(positions, states, floorCenter.offset(dx, 3, dz), palette.glow(rng));
            }
        }
            // The Bloom Node itself.
            add(positions, states, floorCenter.above(1),
                    ModBlocks.BLOOM_NODE.get().defaultBlockState());
    }

    /**
     * Whether a cell lies inside the carved taper: height range and diamond silhouette in one.
     */
    private boolean isOpen(int dx, int y, int dz) {
        // The floor and ceiling layers are never open.
        if (y <= 0 || y >= FIXED_H) {
            return false;
        }
        // The outer ring, where |dx| or |dz| is 4, is always wall.
        if (Math.abs(dx) > FIXED_W - 1 || Math.abs(dz) > FIXED_W - 1) {
            return false;
        }
        return Math.abs(dx) + Math.abs(dz) <= DIAGONAL[y];
    }

    /**
     * What stands in a shell cell: floor at the bottom, ceiling at the top and
     * in the upper layers inside the footprint, wall elsewhere.
     */
    private BlockState shellBlock(int dx, int y, int dz, RandomSource rng) {
        BlockPos pos = floorCenter.offset(dx, y, dz);
        if (y == 0) {
            return palette.roomFloor(pos, rng);
        }
        if (y == FIXED_H) {
            // Glow in the middle of the ceiling.
            return Math.abs(dx) + Math.abs(dz) <= 1
                    ? palette.glow(rng)
                    : palette.roomCeiling(pos, rng);
        }
        // Upper layers inside the footprint are ceiling, not wall.
        boolean insideFootprint = Math.abs(dx) <= FIXED_W - 1 && Math.abs(dz) <= FIXED_W - 1;
        // FIXED_H / 2 is 3 in integer division, so this applies to layers 4 to 6.
        if (insideFootprint && y > FIXED_H / 2) {
            return palette.roomCeiling(pos, rng);
        }
        // The height fraction runs from 1/7 to 6/7 on wall layers.
        return palette.wall(pos, y / (float) FIXED_H, rng);
    }

    private static void add(List<BlockPos> positions, List<BlockState> states, BlockPos pos, BlockState state) {
        positions.add(pos);
        states.add(state);
    }

    @Nullable
    @Override
    public RoomData getRoomData() {
        return roomData;
    }

    public BlockPos floorCenter() {
        return floorCenter;
    }
}
