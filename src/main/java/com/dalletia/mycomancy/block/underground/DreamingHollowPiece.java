package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.DreamVolvaBlock;
import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;

/**
 * The Dreaming Hollow: a room whose floor rises as a <strong>terraced dome</strong> of
 * earth, in concentric rings up to a single high point at the centre.
 * {@link #occupies(int, int, int)} marks exactly that silhouette as occupied inside
 * the room shell.
 *
 * <p>The Dream Volva sits on the summit, facing the entrance. The four diagonal
 * corners at distance two may carry glowing blocks from the palette.
 *
 * <p>The columns are rolled from a random source seeded by the floor centre, so the
 * same placement always gives the same dome.
 */
public class DreamingHollowPiece implements StructurePiece {
    /** Extra width added to a picked room shape. */
    private static final int EXTRA_W = 2;
    /** Extra height added to a picked room shape. */
    private static final int EXTRA_H = 3;

    public static final RoomShape DEFAULT_SHAPE =
            new RoomShape(6, 6, 7, 0, RoomPlan.RECTANGLE, RoomProfile.FLAT);

    /** How far from the centre dome columns are considered on each axis. */
    private static final int REACH = 4;

    /**
     * Dome radius thresholds, innermost first. A column whose (wobbled) distance from
     * the centre is within {@code STEPS[i]} rises {@code SUMMIT - i} half-blocks.
     */
    private static final float[] STEPS = {1.5f, 2.5f, 3.3f, 4.3f};
    /**
     * Summit height in half-blocks, one per step. It must stay even: volva() puts the volva one
     * above the summit's last full block, and an odd summit would put its top slab in that same
     * cell.
     */
    private static final int SUMMIT = STEPS.length;

    /** Radius wobble (± half) so the terrace rims are a little jagged. */
    private static final float WOBBLE = 0.8f;
    private static final long WOBBLE_SALT = 1562262135L;

    /** Odds a full-block column below the summit wears a brown mushroom on top. */
    private static final float MUSHROOM_ODDS = 0.18f;

    private final BlockPos floorCenter;
    private final Direction front;
    private final RoomShape shape;
    private final RoomData roomData;
    private final NetworkPalette palette;

    public DreamingHollowPiece(BlockPos floorCenter, Direction entryDir, RoomShape shape, NetworkPalette palette) {
        this.floorCenter = floorCenter;
        this.front = entryDir;
        this.shape = shape;
        this.palette = palette;
        this.roomData = new RoomData(floorCenter, shape.wx(), shape.wz(), shape.h(), shape.depth());
    }

    /** A picked room shape enlarged to hold the dome, with no connectors. */
    public static RoomShape pick(RandomSource rng) {
        RoomShape shape = RoomShape.pick(rng);
        return new RoomShape(shape.wx() + EXTRA_W, shape.wz() + EXTRA_W, shape.h() + EXTRA_H, 0,
                shape.plan(), shape.profile());
    }

    /** The Dream Volva's lower block, on top of the summit. */
    public BlockPos volva() {
        // With SUMMIT 4 the summit column has full blocks at dy 1 and 2, so the volva's lower half
        // sits at dy 3 and its upper half at dy 4.
        return floorCenter.above(SUMMIT / 2 + 1);
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        new RoomPiece(floorCenter, shape, palette, RoomDecor.GROWN, this::occupies)
                .collectBlocks(positions, states);

        // Seeded by position and drawn in a fixed order, dz outer then dx inner. Reordering the
        // loops or adding a draw per column reshuffles every later column.
        RandomSource rng = RandomSource.create(floorCenter.asLong());
        for (int dz = -REACH; dz <= REACH; dz++) {
            for (int dx = -REACH; dx <= REACH; dx++) {
                addColumn(positions, states, dx, dz, rng);
            }
        }

        // The Dream Volva, sitting on the summit (facing the entrance).
        BlockPos volva = volva();
        // Both volva halves face the entrance; only the upper block changes HALF.
        BlockState base = ModBlocks.DREAM_VOLVA.get().defaultBlockState().setValue(DreamVolvaBlock.FACING, front);
        add(positions, states, volva, base);
        add(positions, states, volva.above(), base.setValue(DreamVolvaBlock.HALF, DoubleBlockHalf.UPPER));
    }

    /** Fills one dome column: full earth blocks, a slab on a half step, or sometimes a mushroom on top. */
    private void addColumn(List<BlockPos> positions, List<BlockState> states, int dx, int dz, RandomSource rng) {
        int halves = halves(dx, dz);
        if (halves == 0) return;
        int full = halves / 2;
        for (int dy = 1; dy <= full; dy++) {
            BlockPos pos = floorCenter.offset(dx, dy, dz);
            // The crown is the top full block of a column with no slab on it. For example, 4
            // halves give blocks at dy 1 and 2 with the crown at 2; 3 halves give one block at dy
            // 1 and a slab at dy 2, so no crown.
            boolean crown = dy == full && halves == 2 * full;
            add(positions, states, pos, crown && glows(dx, dz) ? palette.glow(rng) : earth(pos, rng));
        }
        BlockPos top = floorCenter.offset(dx, full + 1, dz);
        if (halves % 2 == 1) {
            add(positions, states, top, slab(earth(top, rng)));
        } else if (halves < SUMMIT && !glows(dx, dz) && rng.nextFloat() < MUSHROOM_ODDS) {
            add(positions, states, top, Blocks.BROWN_MUSHROOM.defaultBlockState());
        }
    }

    /** @return height of the dome column at an offset in half-blocks: 0 outside, else {@link #SUMMIT}..1. */
    private int halves(int dx, int dz) {
        int reach = Math.max(Math.abs(dx), Math.abs(dz));
        // The plateau skips the wobble, so the centre always reaches SUMMIT. occupies() relies on
        // this for the volva.
        if (reach <= 1) return SUMMIT; // the centre 3×3 is one solid plateau
        float wobble = (Blobs.at(floorCenter.offset(dx, 0, dz), 2,
                WOBBLE_SALT) - 0.5f) * WOBBLE;
        // Examples without wobble: (2, 0) gives r 2, so 3 halves; (2, 2) gives r about 2.83, so 2
        // halves; (4, 0) gives r 4, a single slab; (4, 4) gives about 5.66, so nothing.
        float r = (float) Math.sqrt(dx * dx + dz * dz) + wobble;
        for (int i = 0; i < STEPS.length; i++) {
            if (r <= STEPS[i]) return SUMMIT - i;
        }
        return 0;
    }

    /** The four diagonal corners at distance two may carry a glowing block. */
    private static boolean glows(int dx, int dz) {
        // A corner only glows when its column has even halves, because the glow replaces the
        // crown. At r about 2.83 it takes 2 halves unless the wobble moves it past a threshold.
        return Math.abs(dx) == 2 && Math.abs(dz) == 2;
    }

    private static BlockState earth(BlockPos pos, RandomSource rng) {
        // Rolls 0–9 give moss 3 in 10, coarse dirt 2 in 10, rooted dirt 2 in 10 and plain dirt 3
        // in 10.
        return switch (rng.nextInt(10)) {
            case 0, 1, 2 -> ModBlocks.BROWN_MOSS.get().defaultBlockState();
            case 3, 4 -> Blocks.COARSE_DIRT.defaultBlockState();
            case 5, 6 -> Blocks.ROOTED_DIRT.defaultBlockState();
            default -> Blocks.DIRT.defaultBlockState();
        };
    }

    /** The moss/rooted-dirt slab matching what the column is made of; only for half steps. */
    private static BlockState slab(BlockState under) {
        BlockState slab = under.is(ModBlocks.BROWN_MOSS.get())
                ? ModBlocks.BROWN_MOSS_SLAB.get().defaultBlockState()
                : ModBlocks.ROOTED_DIRT_SLAB.get().defaultBlockState();
        // Bottom slab, so it fills the lower half of the half step.
        return slab.setValue(SlabBlock.TYPE, SlabType.BOTTOM);
    }

    /** The occupied silhouette of the dome, including the volva on the summit. */
    private boolean occupies(int dx, int dy, int dz) {
        if (Math.abs(dx) > REACH || Math.abs(dz) > REACH) return false;
        int halves = halves(dx, dz);
        // The centre also covers the volva's two blocks, up to dy 4 with SUMMIT 4.
        if (halves == SUMMIT && dx == 0 && dz == 0) return dy <= SUMMIT / 2 + 2;
        // Covers the full blocks plus the cell above them, where a slab or mushroom may go; for
        // example, 3 halves give dy ≤ 2. halves() makes no random draws, so this matches what
        // collectBlocks builds.
        return halves > 0 && dy <= halves / 2 + 1;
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

    public RoomShape shape() {
        return shape;
    }
}
