package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.GeastrumBlock;
import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A room with a decay pit.
 *
 * <p>
 * The room is built from a {@link RoomShape}; a 3×3 pit is cut into the middle of its floor, with the
 * decay pit block under the centre and a {@link GeastrumBlock} on an open floor cell beside it.
 */
public class DecayPitRoomPiece implements StructurePiece {

  /** Width and depth of {@link #LEGACY_SHAPE}. */
  public static final int FIXED_W = 3;

  /** A fixed fallback room shape. */
  public static final RoomShape LEGACY_SHAPE = new RoomShape(FIXED_W, FIXED_W, 4, 0, RoomPlan.RECTANGLE, RoomProfile.FLAT);

  private final BlockPos floorCenter;
  /** Always {@link RoomShape#solidFloor()}. */
  private final RoomShape shape;
  private final RoomData roomData;
  private final NetworkPalette palette;

  public DecayPitRoomPiece(BlockPos floorCenter, RoomShape shape, NetworkPalette palette) {
    this.floorCenter = floorCenter;
    // The shape is made solid-floored once, so the room, roomData and the geastrum search all see
    // the same shape.
    this.shape = shape.solidFloor();
    this.palette = palette;
    this.roomData = new RoomData(floorCenter, this.shape.wx(), this.shape.wz(), this.shape.h());
  }

  @Override
  public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
    // The room goes first, so the pit blocks added below override it where they overlap.
    RoomPiece room = new RoomPiece(floorCenter, shape, palette, RoomDecor.CARVED,
        DecayPitRoomPiece::inPit);
    room.collectBlocks(positions, states);

    // Clear the 3x3 pit, two layers deep.
    for (int dz = -1; dz <= 1; dz++) {
      for (int dx = -1; dx <= 1; dx++) {
        // Both layer 1 and the floor layer 0 are aired across the 3x3, so the pit block at -1
        // forms the bottom of the pit.
        positions.add(floorCenter.offset(dx, 1, dz));
        states.add(Blocks.AIR.defaultBlockState());
        positions.add(floorCenter.offset(dx, 0, dz));
        states.add(Blocks.AIR.defaultBlockState());
      }
    }
    // The decay pit block sits under the centre of the pit.
    positions.add(floorCenter.offset(0, -1, 0));
    states.add(ModBlocks.DECAY_PIT.get().defaultBlockState());

    // One geastrum stands one layer up, on an open floor cell outside the pit and within four blocks
    // of the centre.
    positions.add(floorCenter.above().offset(NetworkBuilder.geastrumOffset(shape.wx(), shape.wz(),
        (dx, dz) -> !inPit(dx, 0, dz) && Math.max(Math.abs(dx), Math.abs(dz)) <= 4 && room.isFloorOpen(dx, dz))));
    states.add(ModBlocks.GEASTRUM.get().defaultBlockState());
  }

  private static boolean inPit(int dx, int dy, int dz) {
    // dy is ignored, so the pit is the same 3x3 column at every height.
    return Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
  }

  @Override
  @Nullable
  public RoomData getRoomData() {
    return roomData;
  }

  /** The floor cell at the centre of the room. */
  public BlockPos floorCenter() {
    return floorCenter;
  }

  /** The stored shape, always solid-floored. */
  public RoomShape shape() {
    return shape;
  }
}
