package com.dalletia.mycomancy.block.underground;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;

/**
 * The relief of a room's shell, drawn by three {@link Blobs} fields:
 * <ul>
 *   <li>the <b>ceiling</b> field carves pockets into the ceiling;</li>
 *   <li>the <b>floor</b> field carves hollows into the floor;</li>
 *   <li>the <b>wall</b> field carves recesses into the walls.</li>
 * </ul>
 */
public final class ShellCarving {

    /**
     * The salts keep the three fields apart. Changing a salt or a scale changes the relief of
     * every room.
     */
    private static final long WALL_SALT = 1293395651L;
    private static final long FLOOR_SALT = 435415131L;
    private static final long CEILING_SALT = 2047627993L;

    private static final int WALL_SCALE = 3;
    private static final int FLOOR_SCALE = 4;
    private static final int CEILING_SCALE = 3;

    /** Field thresholds below which a cell is carved. */
    private static final float RECESS_ODDS = 0.16F;
    private static final float HOLLOW_ODDS = 0.2F;
    private static final float POCKET_ODDS = 0.2F;

    /** The three carves a field can make. */
    public enum Kind {
        /** A cell carved out of the floor. */
        HOLLOW,
        /** A cell carved out of the ceiling. */
        POCKET,
        /** A cell carved out of a wall. */
        RECESS
    }

    private ShellCarving() {}

    /** The wall carving field. */
    public static float wallField(BlockPos pos) {
        return Blobs.at(pos, WALL_SCALE, WALL_SALT);
    }

    /** The floor carving field. */
    public static float floorField(BlockPos pos) {
        return Blobs.at(pos, FLOOR_SCALE, FLOOR_SALT);
    }

    /** The ceiling carving field. */
    public static float ceilingField(BlockPos pos) {
        return Blobs.at(pos, CEILING_SCALE, CEILING_SALT);
    }

    /** Whether a wall cell is recessed. */
    public static boolean recess(float wallField) {
        return wallField < RECESS_ODDS;
    }

    /** Whether a floor cell is hollowed. */
    public static boolean hollow(float floorField) {
        return floorField < HOLLOW_ODDS;
    }

    /** Whether a ceiling cell is carved into a pocket. */
    public static boolean pocket(float ceilingField) {
        return ceilingField < POCKET_ODDS;
    }

    /**
     * The block a carved cell is filled with: a slab on the rim of a
     * hollow or pocket, where a horizontal neighbour is closed, and a
     * floor slab in a recess that continues upward over a closed cell.
     * Null when the cell stays air.
     */
    @Nullable
    public static BlockState easing(Kind kind, int dx, int dy, int dz,
                                    Open open, Carved carved,
                                    BlockState floor, BlockState ceiling, NetworkPalette palette) {
        return switch (kind) {
            // Only a rim cell, one with a closed horizontal neighbour, gets a slab. Cells inside a
            // wider hollow or pocket stay air.
            case HOLLOW -> onRim(dx, dy, dz, open)
                    ? palette.easing(floor, SlabType.BOTTOM) : null;
            case POCKET -> onRim(dx, dy, dz, open)
                    ? palette.easing(ceiling, SlabType.TOP) : null;
            /* A recess with more recess above gets a floor slab, unless
               the cell below is open. */
            case RECESS -> carved.at(dx, dy + 1, dz) != Kind.RECESS
                    || open.at(dx, dy - 1, dz)
                    ? null : palette.easing(floor, SlabType.BOTTOM);
        };
    }

    private static boolean onRim(int dx, int dy, int dz, Open open) {
        // Vertical neighbours are ignored.
        return !open.at(dx + 1, dy, dz) || !open.at(dx - 1, dy, dz)
                || !open.at(dx, dy, dz + 1) || !open.at(dx, dy, dz - 1);
    }

    /** The block written behind a carved cell: floor under a hollow,
        ceiling over a pocket, a steady wall behind a recess. */
    public static BlockState backing(Kind kind, BlockPos pos, float wallHeight,
                                     BlockState floor, BlockState ceiling,
                                     NetworkPalette palette, RandomSource rng) {
        return switch (kind) {
            case HOLLOW -> floor;
            case POCKET -> ceiling;
            // Steadied so that no falling block can drop into the recess.
            case RECESS -> steady(palette.wall(pos, wallHeight, rng), floor);
        };
    }

    /** The state, or the fallback if the state's block is a falling
        block. */
    public static BlockState steady(BlockState state, BlockState fallback) {
        // Callers pass the floor state as the fallback.
        return state.getBlock() instanceof FallingBlock ? fallback : state;
    }

    /** Whether a room offset is open. */
    @FunctionalInterface
    public interface Open {
        boolean at(int dx, int dy, int dz);
    }

    /** The carving at a room offset, or null where it is not carved. */
    @FunctionalInterface
    public interface Carved {
        @Nullable Kind at(int dx, int dy, int dz);
    }
}
