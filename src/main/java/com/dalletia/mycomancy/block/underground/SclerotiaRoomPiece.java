package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.sclerotia.Pocket;
import com.dalletia.mycomancy.sclerotia.SclerotiaBlock;
import com.dalletia.mycomancy.sclerotia.SclerotiaVolume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * The sclerotia room: a shell of palette floor, walls and ceiling around
 * the heart, with its relief (floor hollows, ceiling pockets and wall
 * recesses) carved from {@link ShellCarving}'s fields, and optionally a
 * grown {@linkplain Pocket shelter} around the heart.
 */
public class SclerotiaRoomPiece implements StructurePiece {

    /**
     * The shell sits at |dx| or |dz| = W with the floor at dy -1 and the ceiling at dy H. The open
     * volume is therefore -3..3 across and 0..5 high, matching interior().
     */
    public static final int W = 4;
    public static final int H = 6;
    public static final int DEPTH = 1;

    /** Half-width of the band of wall cells at the entry that is never
        recessed. */
    private static final int DOOR_BAND = 2;

    private final BlockPos heart;
    private final Direction entryDir;
    private final NetworkPalette palette;
    /** The shelter to settle inside, or null for a core that is left
        empty. */
    @Nullable
    private final Pocket shelter;
    /** The room this piece exposes. */
    private final RoomData roomData;

    /** The shell's relief, carved once on first read. */
    @Nullable
    private ShellCarving.Kind[][][] carvings;

    public SclerotiaRoomPiece(BlockPos heart, Direction entryDir, NetworkPalette palette,
                              @Nullable Pocket shelter) {
        this.heart = heart;
        this.entryDir = entryDir;
        this.palette = palette;
        this.shelter = shelter;
        this.roomData = new RoomData(heart, W, W, H, DEPTH);
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        // Seeded from the heart, so the same heart yields the same blocks. The floor and ceiling
        // states draw first, so moving them reorders every later wall draw.
        RandomSource rng = RandomSource.create(heart.asLong());
        /* Floor and ceiling states are consulted per shell cell, so they
           are resolved once for the whole footprint. */
        BlockState[][] floors = new BlockState[2 * W + 1][2 * W + 1];
        BlockState[][] ceilings = new BlockState[2 * W + 1][2 * W + 1];
        for (int dz = -W; dz <= W; dz++) {
            for (int dx = -W; dx <= W; dx++) {
                floors[dx + W][dz + W] = palette.roomFloor(heart.offset(dx, -1, dz), rng);
                ceilings[dx + W][dz + W] = palette.roomCeiling(heart.offset(dx, H, dz), rng);
            }
        }
        /* A box one cell thicker than the shell, so the backing behind
           carved cells is written too. */
        for (int dy = -1 - DEPTH; dy <= H + DEPTH; dy++) {
            for (int dz = -W - DEPTH; dz <= W + DEPTH; dz++) {
                for (int dx = -W - DEPTH; dx <= W + DEPTH; dx++) {
                    BlockState state = shellAt(dx, dy, dz, floors, ceilings, rng);
                    if (state != null) {
                        positions.add(heart.offset(dx, dy, dz));
                        states.add(state);
                    }
                }
            }
        }
        if (shelter != null) addShelter(positions, states);
    }

    /** The block to write at an offset, or null to leave it untouched. */
    @Nullable
    private BlockState shellAt(int dx, int dy, int dz,
                               BlockState[][] floors, BlockState[][] ceilings, RandomSource rng) {
        BlockPos pos = heart.offset(dx, dy, dz);
        /* Inside the box only shell cells are written. */
        if (inBox(dx, dy, dz)) {
            // Cells inside the room are not added, so whatever is there stays.
            if (!onShell(dx, dy, dz)) return null;
            BlockState floor = floors[dx + W][dz + W];
            BlockState ceiling = ceilings[dx + W][dz + W];
            ShellCarving.Kind kind = carvedAt(dx, dy, dz);
            if (kind != null) {
                /* A carved cell is air, or an easing slab where one is
                   owed. */
                BlockState eased = ShellCarving.easing(kind, dx, dy, dz,
                        this::open, this::carvedAt, floor, ceiling, palette);
                return eased != null ? eased : Blocks.AIR.defaultBlockState();
            }
            // The floor and ceiling layers take their state right across, wall columns included.
            // Only dy 0 to H-1 reach the wall branch. The heart's floor cell is never hollowed, so
            // the shroomlight is never carved away.
            if (dy == -1) {
                /* The floor layer: a shroomlight under the heart. */
                return dx == 0 && dz == 0 ? Blocks.SHROOMLIGHT.defaultBlockState() : floor;
            }
            if (dy == H) return ceiling;
            BlockState wall = palette.wall(pos, wallHeight(dy), rng);
            /* Over a recess no falling block may be placed. */
            return carvedAt(dx, dy - 1, dz) == ShellCarving.Kind.RECESS
                    ? ShellCarving.steady(wall, floor) : wall;
        }
        /* One cell outside the box: only the backing behind a carved
           cell is written. */
        ShellCarving.Kind kind = null;
        // cx and cz default to the offset and are moved onto the wall column inside the recess
        // tests, so the floor and ceiling lookups stay within 0..2W. The |dz| < W and |dx| < W
        // guards keep corners out, and corners are never recessed.
        int cx = dx;
        int cz = dz;
        // carvedAt returns null for offsets outside the box, so an edge column here indexes
        // nothing.
        if (dy == -2 && carvedAt(dx, -1, dz) == ShellCarving.Kind.HOLLOW) {
            kind = ShellCarving.Kind.HOLLOW;
        } else if (dy == H + 1 && carvedAt(dx, H, dz) == ShellCarving.Kind.POCKET) {
            kind = ShellCarving.Kind.POCKET;
        } else if (Math.abs(dx) == W + DEPTH && Math.abs(dz) < W
                && carvedAt(cx = Integer.signum(dx) * W, dy, dz) == ShellCarving.Kind.RECESS) {
            kind = ShellCarving.Kind.RECESS;
        } else if (Math.abs(dz) == W + DEPTH && Math.abs(dx) < W
                && carvedAt(dx, dy, cz = Integer.signum(dz) * W) == ShellCarving.Kind.RECESS) {
            kind = ShellCarving.Kind.RECESS;
        }
        if (kind == null) return null;
        return ShellCarving.backing(kind, pos, wallHeight(dy),
                floors[cx + W][cz + W], ceilings[cx + W][cz + W], palette, rng);
    }

    /**
     * The carving at a box offset, or null outside the box or where the
     * shell is not carved.
     */
    @Nullable
    private ShellCarving.Kind carvedAt(int dx, int dy, int dz) {
        if (!inBox(dx, dy, dz)) return null;
        // Carving reads only the fields and the entry, never rng, so computing it lazily does not
        // shift the random draws.
        if (carvings == null) carvings = carve();
        /* Offset by one on the vertical axis so the floor layer is
           index 0. */
        return carvings[dx + W][dy + 1][dz + W];
    }

    /** Whether an offset is open: inside the room's volume or carved out
        of the shell. */
    private boolean open(int dx, int dy, int dz) {
        // Used by the easing rim test: a neighbour in the volume or already carved counts as open.
        boolean volume = Math.abs(dx) < W && Math.abs(dz) < W && dy > -1 && dy < H;
        return volume || carvedAt(dx, dy, dz) != null;
    }

    /**
     * Carves the whole shell at once: ceiling pockets and floor hollows
     * over the inner cells that are not connection cells, then wall
     * recesses. If no floor cell qualifies as a hollow, the one with the
     * lowest field is hollowed anyway.
     */
    private ShellCarving.Kind[][][] carve() {
        ShellCarving.Kind[][][] grid = new ShellCarving.Kind[2 * W + 1][H + 2][2 * W + 1];
        int bestX = 0;
        int bestZ = 0;
        float best = Float.MAX_VALUE;
        boolean hollowed = false;
        // Pockets and hollows are only tried over the inner -3..3 cells, never under wall columns.
        for (int dz = -W + 1; dz <= W - 1; dz++) {
            for (int dx = -W + 1; dx <= W - 1; dx++) {
                /* Connection cells are left uncarved. */
                if (RoomData.isConnectionCell(dx, dz, W, W)) continue;
                if (ShellCarving.pocket(ShellCarving.ceilingField(heart.offset(dx, H, dz)))) {
                    grid[dx + W][H + 1][dz + W] = ShellCarving.Kind.POCKET;
                }
                /* The floor under the heart is never hollowed. */
                if (dx == 0 && dz == 0) continue;
                float field = ShellCarving.floorField(heart.offset(dx, -1, dz));
                if (ShellCarving.hollow(field)) {
                    grid[dx + W][0][dz + W] = ShellCarving.Kind.HOLLOW;
                    hollowed = true;
                } else if (field < best) {
                    best = field;
                    bestX = dx;
                    bestZ = dz;
                }
            }
        }
        /* A hollow always opens somewhere, however quiet the field is. */
        if (!hollowed && best < Float.MAX_VALUE) {
            grid[bestX + W][0][bestZ + W] = ShellCarving.Kind.HOLLOW;
        }
        for (int dz = -W; dz <= W; dz++) {
            for (int dx = -W; dx <= W; dx++) {
                /* Recesses only in wall columns: not in corners, not in
                   the door band. */
                if ((Math.abs(dx) == W) == (Math.abs(dz) == W) || inDoorBand(dx, dz)) continue;
                // Recesses go in rows 1..H, never in the floor or ceiling rows.
                for (int dy = 0; dy < H; dy++) {
                    if (ShellCarving.recess(ShellCarving.wallField(heart.offset(dx, dy, dz)))) {
                        grid[dx + W][dy + 1][dz + W] = ShellCarving.Kind.RECESS;
                    }
                }
            }
        }
        return grid;
    }

    /** The wall cells at the entry within {@link #DOOR_BAND} of its
        axis, which are never recessed. */
    private boolean inDoorBand(int dx, int dz) {
        // For example, an entry facing NORTH (stepZ -1) spares the wall cells with dz = -4 and
        // |dx| ≤ 2, five per layer.
        return entryDir.getAxis() == Direction.Axis.Z
                ? dz == entryDir.getStepZ() * W && Math.abs(dx) <= DOOR_BAND
                : dx == entryDir.getStepX() * W && Math.abs(dz) <= DOOR_BAND;
    }

    /** The relative height of a layer on the shell, from 0 at the floor
        to 1 at the ceiling. */
    private float wallHeight(int dy) {
        // Only recess backing uses this off the shell, at dy 0..H-1, so values stay within
        // 1/7..6/7. For hollow and pocket backing the value is passed but not used.
        return (dy + 1) / (float) (H + 1);
    }

    private static boolean inBox(int dx, int dy, int dz) {
        return Math.abs(dx) <= W && Math.abs(dz) <= W && dy >= -1 && dy <= H;
    }

    private static boolean onShell(int dx, int dy, int dz) {
        return dy == -1 || dy == H || Math.abs(dx) == W || Math.abs(dz) == W;
    }

    /**
     * Writes the shelter: the sclerotia block at the heart facing the
     * entry, then the shelter's cells rotated to the entry over the
     * sclerotia volume, air where the shelter has no cell.
     */
    private void addShelter(List<BlockPos> positions, List<BlockState> states) {
        Rotation rotation = SclerotiaVolume.rotation(shelter.facing(), entryDir);
        Map<BlockPos, BlockState> grown = new HashMap<>();
        for (Pocket.Cell cell : shelter.cells()) {
            // Keyed by world position, so a cell outside the sclerotia volume is never written.
            grown.put(heart.offset(cell.offset().rotate(rotation)), cell.state().rotate(rotation));
        }
        List<BlockPos> fragile = new ArrayList<>();
        positions.add(heart);
        states.add(ModBlocks.SCLEROTIA.get().defaultBlockState().setValue(SclerotiaBlock.FACING, entryDir));
        for (BlockPos offset : SclerotiaVolume.OFFSETS) {
            BlockPos pos = heart.offset(offset);
            // Volume offsets with no grown cell are cleared to air.
            BlockState state = grown.getOrDefault(pos, Blocks.AIR.defaultBlockState());
            // A non-air state here always came from grown, so the later get never returns null.
            if (state.isAir() || state.canOcclude()) {
                positions.add(pos);
                states.add(state);
            } else {
                fragile.add(pos);
            }
        }
        /* Non-occluding blocks go last, after their support. */
        for (BlockPos pos : fragile) {
            positions.add(pos);
            states.add(grown.get(pos));
        }
    }

    @Override
    @Nullable
    public RoomData getRoomData() {
        return roomData;
    }

    public BlockPos heart() {
        return heart;
    }

    /** The room's inner volume, without the shell. */
    public static BoundingBox interior(BlockPos heart) {
        // -3..3 on x and z and 0..5 on y: the volume inside the shell.
        return BoundingBox.fromCorners(
                heart.offset(-(W - 1), 0, -(W - 1)),
                heart.offset(W - 1, H - 1, W - 1));
    }
}
