package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;

/**
 * A small hollow dome of dirt and rooted dirt around {@code core}.
 *
 * <p>The shape is an ellipsoid perturbed by noise, with a single doorway facing {@code door}. Slabs
 * line the threshold, step over the top of the wall and hang from the ceiling edge.</p>
 */
public class DomePiece implements StructurePiece {

  /**
   * A noise value of 1.0 lifts the inside threshold to 1.3. That stretches the radius to about 4.1
   * and the height to about 4.3, both still within REACH.
   */
  private static final float RADIUS = 3.6f;
  private static final float HEIGHT = 3.8f;
  private static final int REACH = 5;

  private static final int LUMP_SCALE = 2;
  private static final float LUMP = 0.6f;
  private static final long LUMP_SALT = 1014082021L;

  private static final int EARTH_SCALE = 3;
  private static final long EARTH_SALT = 1387843663L;
  private static final float ROOTED = 0.5f;

  /** The highest layer of the doorway. */
  private static final int DOOR_TOP = 2;

  private final BlockPos core;
  private final Direction door;

  public DomePiece(BlockPos core, Direction door) {
    this.core = core;
    this.door = door;
  }

  @Override
  public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
    // Earth floor under the whole footprint.
    for (int dz = -REACH; dz <= REACH; dz++) {
      for (int dx = -REACH; dx <= REACH; dx++) {
        if (inside(dx, 0, dz)) {
          final BlockPos floor = at(dx, -1, dz);
          positions.add(floor);
          states.add(earth(floor));
        }
      }
    }

    // A three-wide row of bottom slabs just outside the doorway.
    for (int lateral = -1; lateral <= 1 && door.getAxis().isHorizontal(); lateral++) {
      int ahead = 1;
      // Each lane walks outward from the core until it leaves the shape, so its slab lands on the
      // first cell past the wall.
      while (inside(doorX(ahead, lateral), 0, doorZ(ahead, lateral))) {
        ahead++;
      }
      positions.add(at(doorX(ahead, lateral), 0, doorZ(ahead, lateral)));
      states.add(slab(SlabType.BOTTOM));
    }

    // Clear the hollow interior, top down, leaving the core cell itself alone.
    for (int dy = REACH; dy >= 0; dy--) {
      for (int dz = -REACH; dz <= REACH; dz++) {
        for (int dx = -REACH; dx <= REACH; dx++) {
          // The core cell (0, 0, 0) is never aired.
          if (isHollow(dx, dy, dz) && (dx != 0 || dy != 0 || dz != 0)) {
            positions.add(at(dx, dy, dz));
            states.add(Blocks.AIR.defaultBlockState());
          }
        }
      }
    }

    // The shell, bottom up: earth walls, bottom slabs stepping over the top of the wall, and top slabs
    // hanging from the ceiling edge.
    for (int dy = 0; dy <= REACH + 1; dy++) {
      for (int dz = -REACH; dz <= REACH; dz++) {
        for (int dx = -REACH; dx <= REACH; dx++) {
          if (isWall(dx, dy, dz)) {
            final BlockPos p = at(dx, dy, dz);
            positions.add(p);
            states.add(earth(p));
          }
          else if (onTopStep(dx, dy, dz)) {
            positions.add(at(dx, dy, dz));
            states.add(slab(SlabType.BOTTOM));
          }
          if (hangsInCeiling(dx, dy - 1, dz)) {
            positions.add(at(dx, dy - 1, dz));
            states.add(slab(SlabType.TOP));
          }
        }
      }
    }
  }

  /**
   * Whether a cell lies within the noise-perturbed ellipsoid. Nothing lies below the floor layer.
   */
  private boolean inside(int dx, int dy, int dz) {
    if (dy < 0) {
      return false;
    }
    // For example, dx 3 on the floor layer gives 9 / 12.96 ≈ 0.69, which is inside. dx 4 gives ≈
    // 1.23, which is inside only when the noise value is above about 0.89.
    final float shape = (dx * dx + dz * dz) / (RADIUS * RADIUS) + dy * dy / (HEIGHT * HEIGHT);
    return shape <= 1.0f + (Blobs.at(at(dx, dy, dz), LUMP_SCALE, LUMP_SALT) - 0.5f) * LUMP;
  }

  /** A cell inside the shape with a neighbour outside it, to the side or above. */
  private boolean isShell(int dx, int dy, int dz) {
    // There is no test below the cell. inside() is false under the floor layer, so checking down
    // would make every floor-layer cell shell.
    return inside(dx, dy, dz) && (!inside(dx + 1, dy, dz) || !inside(dx - 1, dy, dz)
        || !inside(dx, dy, dz + 1) || !inside(dx, dy, dz - 1) || !inside(dx, dy + 1, dz));
  }

  private boolean isWall(int dx, int dy, int dz) {
    // Doorway cells are dropped from the wall, so they count as hollow and get cleared.
    return isShell(dx, dy, dz) && !inDoor(dx, dy, dz);
  }

  private boolean isHollow(int dx, int dy, int dz) {
    return inside(dx, dy, dz) && !isWall(dx, dy, dz);
  }

  /** Outside the shape, resting on a wall one layer below, not in the doorway, and beside a wall. */
  private boolean onTopStep(int dx, int dy, int dz) {
    return !inside(dx, dy, dz) && dy > 0 && isWall(dx, dy - 1, dz) && !inDoor(dx, dy, dz)
        && (isWall(dx + 1, dy, dz) || isWall(dx - 1, dy, dz)
            || isWall(dx, dy, dz + 1) || isWall(dx, dy, dz - 1));
  }

  /** A hollow cell above the doorway height, with no hollow above it and a wall beside it. */
  private boolean hangsInCeiling(int dx, int dy, int dz) {
    // Keeping above DOOR_TOP keeps hanging slabs out of the doorway's height.
    return dy > DOOR_TOP && isHollow(dx, dy, dz) && !isHollow(dx, dy + 1, dz) && (isWall(dx + 1, dy, dz)
        || isWall(dx - 1, dy, dz) || isWall(dx, dy, dz + 1) || isWall(dx, dy, dz - 1));
  }

  /**
   * The doorway, ahead of the core in the door direction: three wide below {@link #DOOR_TOP}, one wide
   * at it.
   */
  private boolean inDoor(int dx, int dy, int dz) {
    if (dy > DOOR_TOP) {
      return false;
    }
    // For door EAST, ahead is dx and lateral is |dz|. UP or DOWN has no x or z step, so ahead
    // stays 0 and no doorway opens.
    final int ahead = dx * door.getStepX() + dz * door.getStepZ();
    final int lateral = Math.abs(dx * door.getStepZ() - dz * door.getStepX());
    return ahead > 0 && lateral <= (dy == DOOR_TOP
        ? 0
        : 1);
  }

  /**
   * Converts a door-space offset, {@code ahead} along the door direction and {@code lateral} across it,
   * to an x offset.
   */
  private int doorX(int ahead, int lateral) {
    // This is the inverse of the projection in inDoor. For NORTH, ahead 1 and lateral 0 give x 0,
    // z -1.
    return door.getStepX() * ahead - door.getStepZ() * lateral;
  }

  private int doorZ(int ahead, int lateral) {
    return door.getStepZ() * ahead + door.getStepX() * lateral;
  }

  private BlockState earth(BlockPos pos) {
    // Rooted dirt where the noise exceeds ROOTED, plain dirt elsewhere.
    return Blobs.at(pos, EARTH_SCALE, EARTH_SALT) > ROOTED
        ? Blocks.ROOTED_DIRT.defaultBlockState()
        : Blocks.DIRT.defaultBlockState();
  }

  private static BlockState slab(SlabType type) {
    return ModBlocks.ROOTED_DIRT_SLAB.get().defaultBlockState().setValue(SlabBlock.TYPE, type);
  }

  private BlockPos at(int dx, int dy, int dz) {
    return core.offset(dx, dy, dz);
  }

  @Override
  @Nullable
  public RoomData getRoomData() {
    return null;
  }
}
