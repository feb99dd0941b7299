package com.dalletia.mycomancy.block.underground;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;

/**
 * The cross-section of a corridor: which cells of a 3x3 section, side to side ({@code -1..1}) by
 * height ({@code 1..3}), are open.
 *
 * <p>
 * Bit {@code (ud - 1) * 3 + (lr + 1)}.
 */
public record CorridorSpec(int mask) {

  /**
   * Rows run top to bottom (ud 3 first) and columns run left to right (lr -1 first); 'O' marks an
   * open cell. CLASSIC sets bits 1 and 4, giving mask 18.
   */
  public static final CorridorSpec CLASSIC = of(
      "XXX",
      "XOX",
      "XOX");

  /**
   * The shapes {@link #pick} chooses from. {@link #CLASSIC} is not among them.
   */
  public static final List<CorridorSpec> SHAPES = List.of(
      of("XOX", "OOO", "XOO"),
      of("XOX", "OOO", "OOX"),
      of("XXX", "XOX", "XOO"),
      of("XXX", "XOX", "OOX"));

  /**
   * Picks one of the {@link #SHAPES} at random.
   */
  public static CorridorSpec pick(RandomSource rng) {
    return SHAPES.get(rng.nextInt(SHAPES.size()));
  }

  private static CorridorSpec of(String... rows) {
    int mask = 0;
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 3; col++) {
        if (rows[row].charAt(col) == 'O') {
          mask |= bit(col - 1, 3 - row);
        }
      }
    }
    return new CorridorSpec(mask);
  }

  private static int bit(int lr, int ud) {
    // Shift binds looser than + and *, so this is 1 << ((ud - 1) * 3 + (lr + 1)). For example, lr
    // 1 and ud 3 give bit 8.
    return 1 << (ud - 1) * 3 + (lr + 1);
  }

  /** Whether the cell at this offset is open; anything outside the 3x3 section is shut. */
  public boolean isOpen(int lr, int ud) {
    // The bounds test must come before the mask test, because bit(2, 1) is bit 3, which is the
    // cell at lr -1, ud 2.
    return lr >= -1 && lr <= 1 && ud >= 1 && ud <= 3 && (mask & bit(lr, ud)) != 0;
  }

  public int lrMin() {
    for (int lr = -1; lr <= 1; lr++) {
      if (openInColumn(lr)) {
        return lr;
      }
    }
    // With no open cell, lrMin and lrMax both return 0.
    return 0;
  }

  public int lrMax() {
    for (int lr = 1; lr >= -1; lr--) {
      if (openInColumn(lr)) {
        return lr;
      }
    }
    return 0;
  }

  /** Height of the highest open cell, counted up from the floor row; 0 if none is open. */
  public int top() {
    for (int ud = 3; ud >= 1; ud--) {
      for (int lr = -1; lr <= 1; lr++) {
        if (isOpen(lr, ud)) {
          return ud;
        }
      }
    }
    return 0;
  }

  private boolean openInColumn(int lr) {
    return isOpen(lr, 1) || isOpen(lr, 2) || isOpen(lr, 3);
  }

  /**
   * Every open cell of the section in world space, with {@code floor} the floor cell under the centre
   * column and {@code +lr} toward {@link Direction#getClockWise() clockwise} of {@code dir}.
   */
  public List<BlockPos> openCells(BlockPos floor, Direction dir) {
    final Direction perp = dir.getClockWise();
    final List<BlockPos> cells = new ArrayList<>();
    for (int lr = -1; lr <= 1; lr++) {
      for (int ud = 1; ud <= 3; ud++) {
        if (isOpen(lr, ud)) {
          cells.add(floor.relative(perp, lr).above(ud));
        }
      }
    }
    return cells;
  }

  public void save(CompoundTag tag) {
    tag.putInt("cm", mask);
  }

  /**
   * Reads the stored mask; without one, builds a rectangle from a stored width, height and side, or
   * falls back to {@link #CLASSIC}.
   */
  public static CorridorSpec load(CompoundTag tag) {
    if (tag.contains("cm")) {
      return new CorridorSpec(tag.getInt("cm"));
    }
    if (!tag.contains("cw")) {
      return CLASSIC;
    }
    return rectangle(tag.getInt("cw"), tag.getInt("ch"), tag.getInt("cs"));
  }

  /**
   * A centred rectangle of {@code width} x {@code height} open cells; a width of 2 extends from the
   * centre column toward {@code side}.
   */
  private static CorridorSpec rectangle(int width, int height, int side) {
    // Width 3 spans -1..1 and width 1 spans only 0. Width 2 with side 1 spans 0..1, and with side
    // -1 spans -1..0.
    final int lrMin = width == 2 ? Math.min(0, side) : -(width / 2);
    final int lrMax = width == 2 ? Math.max(0, side) : width / 2;
    int mask = 0;
    for (int lr = lrMin; lr <= lrMax; lr++) {
      for (int ud = 1; ud <= height; ud++) {
        mask |= bit(lr, ud);
      }
    }
    return new CorridorSpec(mask);
  }
}
