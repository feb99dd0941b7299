package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;

/**
 * The Snare room: a 7×7 room, 9 high, with two ichor glass capsules hung from its ceiling on
 * earthen stalks, each stalk ending in a snare bulb.
 */
public class SnareRoomPiece implements StructurePiece {

    public static final int FIXED_W = 7;
    public static final int FIXED_H = 9;

    /** Horizontal offset of each bulb from the room's midline. */
    private static final int CELL_OFFSET = 3;

    private static final double CAPSULE_R = 1.7;
    private static final double CAPSULE_CYL = 0.5;

    /**
     * Both reaches are floor(1.7 + 0.5) = 2. That covers every block isInside accepts: the capsule
     * spans dx and dz -1..2 and dy -2..2 around its centre.
     */
    private static final int REACH_OUT = (int) Math.floor(CAPSULE_R + CAPSULE_CYL);
    private static final int REACH_UP = (int) Math.floor(CAPSULE_R + CAPSULE_CYL);

    /** Height of each stalk above the crown, and the reach of its footprint. */
    private static final int HANG_DROP = 2;

    private static final double STALK_ROUND = 0.8;
    private static final int CEILING_GLOW = 5;

    public static final RoomShape LEGACY_SHAPE =
            new RoomShape(7, 7, FIXED_H, 0, RoomPlan.RECTANGLE, RoomProfile.FLAT);
    public static final Direction LEGACY_FRONT = Direction.SOUTH;

    private final BlockPos floorCenter;
    private final Direction front;
    private final RoomData roomData;
    private final NetworkPalette palette;

    public SnareRoomPiece(BlockPos floorCenter, Direction entryDir, NetworkPalette palette) {
        this.floorCenter = floorCenter;
        this.front = entryDir;
        this.palette = hungCeiling(palette);
        this.roomData = new RoomData(floorCenter, FIXED_W, FIXED_W, FIXED_H, 0);
    }

    /** The network palette with its ceiling swapped for rooted dirt, some of it luminescent. */
    private static NetworkPalette hungCeiling(NetworkPalette base) {
        return new NetworkPalette() {
            @Override
            public BlockState roomCeiling(BlockPos pos, RandomSource rng) {
                // One ceiling block in CEILING_GLOW (1 in 5) is luminescent. Every other method
                // passes straight through to the base palette.
                return rng.nextInt(CEILING_GLOW) == 0
                        ? ModBlocks.LUMINESCENT_ROOTED_DIRT.get().defaultBlockState()
                        : Blocks.ROOTED_DIRT.defaultBlockState();
            }

            @Override public BlockState wall(BlockPos pos, float fungalChance, RandomSource rng) {
                return base.wall(pos, fungalChance, rng);
            }
            @Override public BlockState roomFloor(BlockPos pos, RandomSource rng) {
                return base.roomFloor(pos, rng);
            }
            @Override public BlockState corridorFloor(BlockPos pos, RandomSource rng) {
                return base.corridorFloor(pos, rng);
            }
            @Override public BlockState corridorCeiling(BlockPos pos, RandomSource rng) {
                return base.corridorCeiling(pos, rng);
            }
            @Override public BlockState pillar(RandomSource rng) { return base.pillar(rng); }
            @Override public BlockState glow(RandomSource rng) { return base.glow(rng); }
            @Override public BlockState easing(BlockState against, SlabType half) {
                return base.easing(against, half);
            }
            @Override public BlockState hangingDecoration(BlockState ceiling, RandomSource rng) {
                return base.hangingDecoration(ceiling, rng);
            }
            @Override
            public BlockState floorDecoration(BlockState floor, BlockPos above, float bed, RandomSource rng) {
                return base.floorDecoration(floor, above, bed, rng);
            }
            @Override
            public BlockState wallDecoration(Direction facing, BlockPos above, RandomSource rng) {
                return base.wallDecoration(facing, above, rng);
            }
        };
    }

    // ----------------------------------------------------------------------- geometry

    /**
     * World positions of the two hanging bulbs for a room carved at {@code floorCenter} facing
     * {@code entryDir}. Both depend from the left and right of the crown's midline.
     */
    public static List<BlockPos> bulbs(BlockPos floorCenter, Direction entryDir) {
        // The crown steps back one block for a positive entryDir and not at all for a negative
        // one. Because the capsule axis sits half a block into +x/+z, it always ends up half a
        // block from floorCenter on the side opposite entryDir. For SOUTH the axis is at z - 0.5;
        // for NORTH it is at z + 0.5.
        BlockPos crown = floorCenter.relative(entryDir, backHalfStep(entryDir)).above(capsuleCrownHeight());
        Direction spread = spreadAxis(entryDir);
        List<BlockPos> found = new ArrayList<>(2);
        // The capsule is centred half a block past its bulb, so the offsets are -4 and +3.
        found.add(crown.relative(spread, -CELL_OFFSET - 1));
        found.add(crown.relative(spread, CELL_OFFSET));
        return found;
    }

    /** A horizontal direction perpendicular to {@code entryDir}, as a positive axis step. */
    private static Direction spreadAxis(Direction entryDir) {
        Direction spread = entryDir.getClockWise(); // SOUTH -> WEST, ...
        // This is always a positive step, so the capsule's +0.5 shift falls the same way for every
        // entryDir and the -4/+3 offsets put the two axes at -3.5 and +3.5.
        return spread.getAxisDirection() == Direction.AxisDirection.POSITIVE ? spread : spread.getOpposite();
    }

    /** The rear half of the room's interior, as a step along {@code entryDir}'s axis. */
    private static int backHalfStep(Direction entryDir) {
        return entryDir.getAxisDirection() == Direction.AxisDirection.POSITIVE ? -1 : 0;
    }

    /** How far the bulbs drop from crown to cell floor. */
    public static int cellDrop() {
        // With the current constants the crown is at 6 and the cell floor at 3, so this returns 3.
        return capsuleCrownHeight() - cellFloorHeight();
    }

    private static int capsuleCrownHeight() {
        return FIXED_H - 3;
    }

    private static int capsuleCentreHeight() {
        return capsuleCrownHeight() - REACH_UP;
    }

    /** The lowest air block inside the capsule, dead centre. */
    private static int cellFloorHeight() {
        // At dy -2 the block below is outside, so that layer is glass and the first air is at dy
        // -1, giving 4 - 1 = 3 above the floor. If no air lies on the axis, this falls back to the
        // centre height.
        for (int dy = -REACH_UP; dy <= 0; dy++) {
            if (isInside(0, dy, 0) && !isShell(0, dy, 0)) {
                return capsuleCentreHeight() + dy;
            }
        }
        return capsuleCentreHeight();
    }

    // ----------------------------------------------------------------------- carving

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        List<BlockPos> cells = bulbs(floorCenter, front);

        new RoomPiece(floorCenter, LEGACY_SHAPE, palette, RoomDecor.CARVED,
                (dx, dy, dz) -> hanging(cells, dx, dy, dz))
                .collectBlocks(positions, states);

        // Seeded from the room's position, so the same room always draws the same ceiling and
        // decoration. Both stalks share this sequence, so reordering them changes the result.
        RandomSource rng = RandomSource.create(floorCenter.asLong());
        for (BlockPos cell : cells) {
            hangCapsule(positions, states, cell);
        }
        // Both capsules are queued before either stalk. Each bulb layer covers the same four crown
        // positions as its capsule's top glass, so the bulb entries come after that glass.
        for (BlockPos cell : cells) {
            hangStalk(positions, states, cell, rng);
        }
    }

    private void hangCapsule(List<BlockPos> positions, List<BlockState> states, BlockPos cell) {
        BlockState glass = ModBlocks.ICHOR_GLASS.get().defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        // The centre is 4 above the floor, so the capsule fills heights 2..6 and its top layer
        // lies at the crown.
        BlockPos centre = new BlockPos(cell.getX(), floorCenter.getY() + capsuleCentreHeight(), cell.getZ());

        for (int dx = -REACH_OUT; dx <= REACH_OUT; dx++) {
            for (int dz = -REACH_OUT; dz <= REACH_OUT; dz++) {
                for (int dy = -REACH_UP; dy <= REACH_UP; dy++) {
                    if (!isInside(dx, dy, dz)) continue;
                    BlockPos pos = centre.offset(dx, dy, dz);
                    BlockState ghost = isShell(dx, dy, dz) ? glass : air;
                    add(positions, states, pos, ghost);
                }
            }
        }
    }

    private void hangStalk(List<BlockPos> positions, List<BlockState> states, BlockPos cell, RandomSource rng) {
        BlockState mouth = ModBlocks.SNARE_BULB.get().defaultBlockState();
        int crown = floorCenter.getY() + capsuleCrownHeight();

        // Layers sit at 6, 7 and 8 above the floor.
        for (int drop = 0; drop <= HANG_DROP; drop++) {
            // The first layer is the bulb itself; above it the stalk widens into ceiling earth,
            // with hanging decoration under the outer ring of each layer.
            int reach = drop + 1;
            for (int dx = -drop; dx <= reach; dx++) {
                for (int dz = -drop; dz <= reach; dz++) {
                    // Rings are measured from the middle of the 2x2 at cell..cell+1, the same axis
                    // as the capsule. With STALK_ROUND 0.8 the layers hold 4, 12 and 24 blocks.
                    double ring = Math.hypot(dx - 0.5, dz - 0.5);
                    if (ring > drop + STALK_ROUND) continue;
                    BlockPos pos = new BlockPos(cell.getX() + dx, crown + drop, cell.getZ() + dz);
                    if (drop == 0) {
                        add(positions, states, pos, mouth);
                        continue;
                    }
                    BlockState ceiling = palette.roomCeiling(pos, rng);
                    add(positions, states, pos, ceiling);
                    // Only blocks beyond the previous layer's radius get decoration below, so
                    // nothing hangs into the layer beneath. At drop 1 these are the 8 blocks
                    // around the bulbs.
                    if (ring > drop - 1 + STALK_ROUND) {
                        BlockState hung = palette.hangingDecoration(ceiling, rng);
                        // Air decoration is skipped rather than queued.
                        if (!hung.isAir()) add(positions, states, pos.below(), hung);
                    }
                }
            }
        }
    }

    /**
     * Room-relative positions in the 6x6 span -2..+3 around either cell, from the capsule's lowest
     * layer (height 2) upward. That span is as wide as the top stalk layer and encloses the
     * capsule's -1..+2.
     */
    private boolean hanging(List<BlockPos> cells, int dx, int dy, int dz) {
        if (dy < capsuleCentreHeight() - REACH_UP) return false;
        for (BlockPos cell : cells) {
            int x = floorCenter.getX() + dx - cell.getX();
            int z = floorCenter.getZ() + dz - cell.getZ();
            if (x >= -HANG_DROP && x <= HANG_DROP + 1
                    && z >= -HANG_DROP && z <= HANG_DROP + 1) {
                return true;
            }
        }
        return false;
    }

    // ----------------------------------------------------------------------- the capsule

    /** The capsule is a capsule: a cylinder capped with hemispheres above and below. */
    private static boolean isInside(int dx, int dy, int dz) {
        double ring = Math.sqrt((dx - 0.5) * (dx - 0.5) + (dz - 0.5) * (dz - 0.5));
        // Only height beyond the half-block cylinder counts. The central 2x2 column reaches dy
        // -2..2; the ring around it reaches only -1..1.
        double axial = Math.max(0, Math.abs(dy) - CAPSULE_CYL);
        return Math.sqrt(ring * ring + axial * axial) <= CAPSULE_R;
    }

    /** The glass: anything inside the capsule with a face to the outside. */
    private static boolean isShell(int dx, int dy, int dz) {
        if (!isInside(dx, dy, dz)) return false;
        // Only the six face neighbours count, so a block exposed just at an edge or corner stays
        // air.
        return !isInside(dx + 1, dy, dz) || !isInside(dx - 1, dy, dz)
                || !isInside(dx, dy + 1, dz) || !isInside(dx, dy - 1, dz)
                || !isInside(dx, dy, dz + 1) || !isInside(dx, dy, dz - 1);
    }

    private static void add(List<BlockPos> positions, List<BlockState> states, BlockPos pos, BlockState state) {
        positions.add(pos);
        states.add(state);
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
