package com.dalletia.mycomancy.block.underground;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;

/**
 * A straight corridor built from the network palette. Its cross-section comes from a
 * {@link CorridorSpec}; {@code CorridorSpec.CLASSIC} is a one-wide, two-high bore.
 *
 * <p>
 * Each solid cell next to the opening may be carved out by noise at a per-face odds, with a backing
 * block placed behind it. The first and last slices never carve.
 */
public class CorridorPiece implements StructurePiece {

  private static final long CARVE_SALT = 1491255405L;
  private static final int CARVE_SCALE = 3;
  private static final float FLOOR_CARVE = 0.12f;
  private static final float WALL_CARVE = 0.16f;
  private static final float CEILING_CARVE = 0.20f;

  private final BlockPos start;
  private final Direction dir;
  private final int length;
  private final CorridorSpec spec;
  private final NetworkPalette palette;

  public CorridorPiece(BlockPos start, Direction dir, int length) {
    this(start, dir, length, NetworkPalette.DEFAULT);
  }

  public CorridorPiece(BlockPos start, Direction dir, int length, NetworkPalette palette) {
    this(start, dir, length, CorridorSpec.CLASSIC, palette);
  }

  public CorridorPiece(BlockPos start, Direction dir, int length, CorridorSpec spec, NetworkPalette palette) {
    this.start = start;
    this.dir = dir;
    this.length = length;
    this.spec = spec;
    this.palette = palette;
  }

  @Override
  public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
    // Seeded from the start position, so the same piece yields the same states on every run. The
    // order of rng draws in the loops below is part of that output.
    final RandomSource rng = RandomSource.create(start.asLong());
    final Direction perp = dir.getClockWise();
    final int lrMin = spec.lrMin();
    final int lrMax = spec.lrMax();
    final int top = spec.top();

    // Open the entry one block behind the start, in the shape of the spec.
    for (final BlockPos p : spec.openCells(start.relative(dir.getOpposite(), 1), dir)) {
      positions.add(p);
      states.add(Blocks.AIR.defaultBlockState());
    }

    // Interior cells are collected separately and appended last, so they win over shell blocks.
    // Carvings are decided for every slice first, so each cell can look at its neighbours.
    final List<BlockPos> interior = new ArrayList<>();
    final List<BlockState> interiorStates = new ArrayList<>();
    // One grid per slice, all filled before any block is chosen, so the roof test and carvedFill
    // can read the slice ahead as well as the one behind.
    final Direction[][][] carvings = new Direction[length][][];
    for (int fwd = 0; fwd < length; fwd++) {
      carvings[fwd] = carveSlice(start.relative(dir, fwd), perp, fwd, lrMin, lrMax, top);
    }

    for (int fwd = 0; fwd < length; fwd++) {
      final BlockPos slice = start.relative(dir, fwd);
      // One ceiling state per cross-section, shared by every roof block in it.
      final BlockState ceiling = palette.corridorCeiling(slice, rng);
      // The grid runs one cell past the opening on each side, and from the floor row (0) to the
      // roof row (top + 1). For CLASSIC that is lr -1..1 by ud 0..3.
      for (int lr = lrMin - 1; lr <= lrMax + 1; lr++) {
        for (int ud = 0; ud <= top + 1; ud++) {
          final BlockPos p = slice.relative(perp, lr).above(ud);
          if (spec.isOpen(lr, ud)) {
            // Only the open cell directly under an uncarved roof gets a hanging decoration.
            final boolean underCeiling = !spec.isOpen(lr, ud + 1) && carvingAt(carvings, fwd, lrMin, lr, ud + 1) == null;
            interior.add(p);
            interiorStates.add(underCeiling ? palette.hangingDecoration(ceiling, rng) : Blocks.AIR.defaultBlockState());
            continue;
          }
          final Direction out = carvingAt(carvings, fwd, lrMin, lr, ud);
          if (out != null) {
            // The backing block sits one step further out, behind the carved cell.
            final int blr = lr + lateral(out, perp);
            final int bud = ud + out.getStepY();
            final BlockState back = backing(p.relative(out), out, bud, top, ceiling, rng);
            if (blr < lrMin - 1 || blr > lrMax + 1 || bud < 0 || bud > top + 1) {
              // Inside the cross-section grid the backing cell gets its own block; only place it here
              // when it lies outside.
              positions.add(p.relative(out));
              states.add(back);
            }
            interior.add(p);
            interiorStates.add(carvedFill(carvings, fwd, lrMin, lr, ud, out, back, ceiling, rng));
          }
          else {
            positions.add(p);
            states.add(shell(p, lr, ud, top, ceiling,
                carvingAt(carvings, fwd, lrMin, lr, ud - 1) != null, rng));
          }
        }
      }
    }


    for (int i = 0; i < interior.size(); i++) {
      positions.add(interior.get(i));
      states.add(interiorStates.get(i));
    }
  }

  /**
   * A solid block of the cross-section: floor at the bottom or under an open cell, ceiling at the top or
   * over an open cell, wall otherwise. A wall resting on a carving is kept from falling into it.
   */
  private BlockState shell(BlockPos p, int lr, int ud, int top, BlockState ceiling, boolean overCarving, RandomSource rng) {
    if (ud == 0) {
      return palette.corridorFloor(p, rng);
    }
    if (ud == top + 1) {
      return ceiling;
    }
    // In irregular shapes a solid cell can sit between open cells. One directly above an opening
    // reads as ceiling and one directly below reads as floor; the upper test wins.
    if (spec.isOpen(lr, ud - 1)) {
      return ceiling;
    }
    if (spec.isOpen(lr, ud + 1)) {
      return palette.corridorFloor(p, rng);
    }
    // Height fraction across the section. For top 2 this is 1/3 at ud 1 and 2/3 at ud 2; rows 0
    // and top + 1 never reach here.
    final BlockState wall = palette.wall(p, (float) ud / (top + 1), rng);
    return overCarving ? steady(wall, p, rng) : wall;
  }

  /**
   * The block behind a carved cell: floor below a floor carving, ceiling above a ceiling carving, and a
   * non-falling wall beside a wall carving.
   */
  private BlockState backing(BlockPos p, Direction out, int ud, int top, BlockState ceiling, RandomSource rng) {
    if (out == Direction.DOWN) {
      return palette.corridorFloor(p, rng);
    }
    if (out == Direction.UP) {
      return ceiling;
    }
    return steady(palette.wall(p, (float) ud / (top + 1), rng), p, rng);
  }

  /**
   * Replaces a falling block with a floor block, so nothing drops into a carved cavity.
   */
  private BlockState steady(BlockState state, BlockPos p, RandomSource rng) {
    return state.getBlock() instanceof FallingBlock ? palette.corridorFloor(p, rng) : state;
  }

  /**
   * Where this slice carves, and which way, over the whole cross-section and its surrounding shell.
   * Indexed {@code [lr - lrMin + 1][ud]}. The first and last slices never carve.
   */
  private Direction[][] carveSlice(BlockPos slice, Direction perp, int fwd, int lrMin, int lrMax, int top) {
    // Columns cover lrMin - 1..lrMax + 1 and rows cover 0..top + 1, so CLASSIC (lr 0..0, top 2)
    // gives a 3 x 4 grid.
    final Direction[][] carvings = new Direction[lrMax - lrMin + 3][top + 2];
    if (fwd == 0 || fwd == length - 1) {
      return carvings;
    }
    for (int lr = lrMin - 1; lr <= lrMax + 1; lr++) {
      for (int ud = 0; ud <= top + 1; ud++) {
        carvings[lr - lrMin + 1][ud] = carving(slice.relative(perp, lr).above(ud), perp, lr, ud);
      }
    }
    return carvings;
  }

  /** The carving at a cross-section cell; cells outside the stored range read as uncarved. */
  @Nullable
  private static Direction carvingAt(Direction[][][] carvings, int fwd, int lrMin, int lr, int ud) {
    if (fwd < 0 || fwd >= carvings.length) {
      return null;
    }
    final Direction[][] slice = carvings[fwd];
    final int col = lr - lrMin + 1;
    // Every column has the same height, so slice[0] bounds them all.
    if (col < 0 || col >= slice.length || ud < 0 || ud >= slice[0].length) {
      return null;
    }
    return slice[col][ud];
  }

  /**
   * What fills a carved cell. On the rim of a floor or ceiling carving it is an easing slab; inside a
   * ceiling carving it may hold a hanging decoration; everything else is air.
   */
  private BlockState carvedFill(Direction[][][] carvings, int fwd, int lrMin, int lr, int ud, Direction out, BlockState back, BlockState ceiling, RandomSource rng) {
    // A cell is on the rim when any neighbour, along the corridor or across it, carves a different
    // way or not at all. Positions before the first slice or after the last count as uncarved.
    final boolean rim = carvingAt(carvings, fwd - 1, lrMin, lr, ud) != out
        || carvingAt(carvings, fwd + 1, lrMin, lr, ud) != out
        || carvingAt(carvings, fwd, lrMin, lr - 1, ud) != out
        || carvingAt(carvings, fwd, lrMin, lr + 1, ud) != out;
    if (rim && out == Direction.DOWN) {
      return palette.easing(back, SlabType.BOTTOM);
    }
    if (rim && out == Direction.UP) {
      return palette.easing(back, SlabType.TOP);
    }
    // The interior of a ceiling carving may hold a hanging, like an open run; a wall carving stays empty.
    return out == Direction.UP
        ? palette.hangingDecoration(ceiling, rng)
        : Blocks.AIR.defaultBlockState();
  }

  /** How far a carve moves sideways across the section, by which way it exits. */
  private static int lateral(Direction out, Direction perp) {
    // Up and down carves stay in their own column; only perp and its opposite move across the
    // section.
    return out == perp
        ? 1
        : (
          out == perp.getOpposite()
            ? -1
            : 0);
  }

  /**
   * The direction a solid cell next to the opening carves into, if any. A cell with the opening above
   * carves down, one with it below carves up, otherwise it carves sideways. Whether it carves at all is
   * decided by noise against the odds for that face.
   */
  @Nullable
  private Direction carving(BlockPos p, Direction perp, int lr, int ud) {
    if (spec.isOpen(lr, ud)) {
      return null;
    }
    final Direction out;
    final float odds;
    // The order of these checks matters. A cell open above carves down even when it is also open
    // below or beside. Walls are tried last.
    if (spec.isOpen(lr, ud + 1)) {
      out = Direction.DOWN;
      odds = FLOOR_CARVE;
    }
    else if (spec.isOpen(lr, ud - 1)) {
      out = Direction.UP;
      odds = CEILING_CARVE;
    }
    else if (spec.isOpen(lr - 1, ud)) {
      out = perp;
      odds = WALL_CARVE;
    }
    else if (spec.isOpen(lr + 1, ud)) {
      out = perp.getOpposite();
      odds = WALL_CARVE;
    }
    else {
      return null;
    }
    // Skip a carve whose backing cell is itself open.
    if (spec.isOpen(lr + lateral(out, perp), ud + out.getStepY())) {
      return null;
    }
    // The noise is keyed to the world position and draws nothing from rng, so carvings never shift
    // the decoration sequence.
    return Blobs.at(p, CARVE_SCALE, CARVE_SALT) < odds
        ? out
        : null;
  }

  @Override
  @Nullable
  public RoomData getRoomData() {
    return null;
  }

  public BlockPos start() {
    return start;
  }

  public Direction dir() {
    return dir;
  }

  public int length() {
    return length;
  }

  public CorridorSpec spec() {
    return spec;
  }
}
