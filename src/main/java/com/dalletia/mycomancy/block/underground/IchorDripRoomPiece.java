package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Ichor Drip Room: spherical cavity with a flooded lower half, open arenas above the floor,
 * and a hanging ichor seep, carved directly into the blob walls.
 */
public class IchorDripRoomPiece implements StructurePiece {

    /**
     * Scans run from -(RADIUS + 1) to RADIUS + 1, so the shell one cell outside the interior stays
     * in range. With 5 that is 13 cells per axis.
     */
    public static final int RADIUS = 5;

    public static final int FIXED_W = 6;
    public static final int FIXED_H = 6;
    public static final int FIXED_DEPTH = 6;

    /**
     * Interior layers at dy <= -WATER_DROP become water, so dy -5 to -1 flood.
     */
    private static final int WATER_DROP = 1;
    /**
     * Off the cruciform, layers dy 1 to ARM_H are open even outside the sphere.
     */
    private static final int ARM_H = 3;
    /** Stem width of the cruciform that masks the upper arenas. */
    private static final int ARM_SPAN = 4;
    /** Height of the hanging seep above {@code floorCenter}. */
    private static final int SEEP_Y = 5;

    private static final int LEGACY_W = 2;
    private static final int LEGACY_H = 4;

    private final BlockPos floorCenter;
    private final RoomData roomData;
    private final NetworkPalette palette;
    private final boolean legacy;

    public IchorDripRoomPiece(BlockPos floorCenter, NetworkPalette palette) {
        this(floorCenter, palette, false);
    }

    /** Emits the pre-blob shape. */
    public static IchorDripRoomPiece legacy(BlockPos floorCenter, NetworkPalette palette) {
        return new IchorDripRoomPiece(floorCenter, palette, true);
    }

    private IchorDripRoomPiece(BlockPos floorCenter, NetworkPalette palette, boolean legacy) {
        this.floorCenter = floorCenter;
        this.palette = palette;
        this.legacy = legacy;
        this.roomData = legacy
                ? new RoomData(floorCenter, LEGACY_W, LEGACY_H)
                : new RoomData(floorCenter, FIXED_W, FIXED_H, FIXED_W, FIXED_DEPTH);
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        if (legacy) { collectLegacy(positions, states); return; }
        // Seeded from the position, so the same floorCenter always yields the same shell
        // materials.
        var rand = RandomSource.create(floorCenter.asLong());

        // Shell: only blocks touching the interior get palette wall material.
        for (int dy = -(RADIUS + 1); dy <= RADIUS + 1; dy++) {
            for (int dz = -(RADIUS + 1); dz <= RADIUS + 1; dz++) {
                for (int dx = -(RADIUS + 1); dx <= RADIUS + 1; dx++) {
                    // Shell and interior never overlap, because isShell rejects interior cells
                    // first.
                    if (!isShell(dx, dy, dz)) continue;
                    positions.add(floorCenter.offset(dx, dy, dz));
                    states.add(shellBlock(dx, dy, dz, rand));
                }
            }
        }

        // Interior air and pools.
        for (int dy = -(RADIUS + 1); dy <= RADIUS + 1; dy++) {
            for (int dz = -(RADIUS + 1); dz <= RADIUS + 1; dz++) {
                for (int dx = -(RADIUS + 1); dx <= RADIUS + 1; dx++) {
                    if (!isInterior(dx, dy, dz)) continue;
                    positions.add(floorCenter.offset(dx, dy, dz));
                    states.add(dy <= -WATER_DROP ? Blocks.WATER.defaultBlockState()
                            : Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Hanging seep above the floor.
        positions.add(floorCenter.above(SEEP_Y));
        // The seep cell (0, 5, 0) lies on the sphere's top (0 + 25 + 0 <= 25), so it is already
        // listed as air above. This entry comes after that one.
        states.add(ModBlocks.ICHOR_SEEP.get().defaultBlockState());
    }

    /** True where the column lies outside the {@link RoomPlan#CRUCIFORM} footprint. */
    private static boolean onBridge(int dx, int dz) {
        return !RoomPlan.CRUCIFORM.solid(dx, dz, ARM_SPAN, ARM_SPAN);
    }

    /**
     * Fixed interior: a sphere of {@link #RADIUS}; off the cruciform the floor layer stays solid
     * and the layers up to {@link #ARM_H} above it are open.
     */
    private boolean isInterior(int dx, int dy, int dz) {
        if (Math.abs(dx) > RADIUS || Math.abs(dz) > RADIUS) return false;
        if (dy > RADIUS || dy < -RADIUS) return false;
        // Checked before the arena and sphere tests, so this layer stays solid off the cruciform
        // even inside the sphere.
        if (dy == 0 && onBridge(dx, dz)) return false;                 // solid floor layer
        // Returns before the sphere test. For example (5, 1, 5) gives 25 + 1 + 25 = 51 > 25 yet is
        // open, so the arenas reach the box corners.
        if (dy >= 1 && dy <= ARM_H && onBridge(dx, dz)) return true;   // upper arenas
        return dx * dx + dy * dy + dz * dz <= RADIUS * RADIUS;
    }

    /** Non-interior cells with an interior cell in their one-cell neighborhood = the carved wall face. */
    private boolean isShell(int dx, int dy, int dz) {
        // The neighborhood includes diagonals, so edge and corner contact also counts.
        if (isInterior(dx, dy, dz)) return false;
        for (int ox = -1; ox <= 1; ox++) for (int oy = -1; oy <= 1; oy++)
            for (int oz = -1; oz <= 1; oz++)
                if (isInterior(dx + ox, dy + oy, dz + oz)) return true;
        return false;
    }

    /** Floor material under interior cells, ceiling material above them, wall elsewhere. */
    private BlockState shellBlock(int dx, int dy, int dz, RandomSource rand) {
        BlockPos pos = floorCenter.offset(dx, dy, dz);
        // Tested before the ceiling, so a cell with interior both above and below gets floor
        // material. The solid floor layer over the water is such a cell.
        if (isInterior(dx, dy + 1, dz)) return palette.roomFloor(pos, rand);
        if (isInterior(dx, dy - 1, dz)) return palette.roomCeiling(pos, rand);
        // Height runs from 0 to 1 across the scan: dy -6 gives 0, dy 0 gives 0.5 and dy 6 gives 1.
        // The 12 equals 2 * (RADIUS + 1).
        return palette.wall(pos, (dy + RADIUS + 1) / 12.0f, rand);
    }

    /** Pre-blob shape: 2 x 2 x 4 chamber plus the four diagonal pools. */
    private void collectLegacy(List<BlockPos> positions, List<BlockState> states) {
        new RoomPiece(floorCenter, LEGACY_W, LEGACY_W, LEGACY_H, palette)
                .collectBlocks(positions, states);

        for (var cx : new int[]{-1, 1})
            for (var cz : new int[]{-1, 1}) {
                positions.add(floorCenter.offset(cx, 0, cz));
                states.add(Blocks.WATER.defaultBlockState());

                // dy 1 to 3 above each pool are air. The seep sits at dy LEGACY_H over the centre
                // column.
                for (int dy = 1; dy < LEGACY_H; dy++) {
                    positions.add(floorCenter.offset(cx, dy, cz));
                    states.add(Blocks.AIR.defaultBlockState());
                }
            }

        positions.add(floorCenter.offset(0, LEGACY_H, 0));
        states.add(ModBlocks.ICHOR_SEEP.get().defaultBlockState());
    }

    @Nullable
    @Override
    public RoomData getRoomData() { return roomData; }

    public BlockPos floorCenter() { return floorCenter; }
}
