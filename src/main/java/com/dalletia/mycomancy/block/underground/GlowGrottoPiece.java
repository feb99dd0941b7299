/*
 * Builds a small grotto room by handing RoomPiece a fixed palette with DRESSED decor, so RoomPiece
 * does all the placing and the palette only picks each block. The walls and ceiling come from
 * Blobs.zone patches, and the sprouts from a single random draw per ceiling cell. The floor is
 * mycelium. The RoomData is built once, in the constructor, from the given shape.
 */
package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Glow Grotto — a small room walled with mud, smooth basalt and budding lazulina,
 * floored with mycelium. Its only decoration is a few hanging gloam sprouts under the
 * ceiling; floor and wall decorations are left empty.
 */
public class GlowGrottoPiece implements StructurePiece {
    public static final int FIXED_W = 3;
    public static final int FIXED_H = 4;
    /** Odds a ceiling cell gets hanging gloam sprouts. */
    private static final float SPROUT_ODDS = 0.15f;
    /**
     * Built from the fixed sizes: a 3 by 3 half-extent footprint, 4 high, with no depth.
     */
    public static final RoomShape LEGACY_SHAPE =
            new RoomShape(FIXED_W, FIXED_W, FIXED_H, 0, RoomPlan.RECTANGLE, RoomProfile.FLAT);

    /** The grotto palette: mud, smooth basalt and budding lazulina walls over a mycelium floor. */
    private static final NetworkPalette GROTTO = new NetworkPalette() {
        @Override
        public BlockState wall(BlockPos pos, float edge, RandomSource rng) {
            // Three zones under their own salt, with the edge value passed through wallLift first.
            // Any zone other than 0 or 1 gives budding lazulina.
            return switch (Blobs.zone(pos, 3, 981277157L, wallLift(edge), rng)) {
                case 0 -> Blocks.MUD.defaultBlockState();
                case 1 -> Blocks.SMOOTH_BASALT.defaultBlockState();
                default -> ModBlocks.BUDDING_LAZULINA.get().defaultBlockState();
            };
        }

        @Override
        public BlockState roomCeiling(BlockPos pos, RandomSource rng) {
            // Two zones, no lift, and a salt separate from the walls', so ceiling patches are
            // rolled independently. Zone 0 gives smooth basalt and every other zone gives mud.
            return Blobs.zone(pos, 2, 1546355953L, 0.0f, rng) == 0
                    ? Blocks.SMOOTH_BASALT.defaultBlockState()
                    : Blocks.MUD.defaultBlockState();
        }

        @Override
        public BlockState hangingDecoration(BlockState roomCeiling, RandomSource rng) {
            // The ceiling state passed in is ignored. One float is drawn per call, so about 15 of
            // every 100 ceiling cells get sprouts.
            return rng.nextFloat() < SPROUT_ODDS
                    ? ModBlocks.HANGING_GLOAM_SPROUTS.get().defaultBlockState()
                    : Blocks.AIR.defaultBlockState();
        }

        @Override
        public BlockState floorDecoration(BlockState roomFloor, BlockPos pos, float edge, RandomSource rng) {
            return Blocks.AIR.defaultBlockState();
        }

        @Override
        public BlockState wallDecoration(Direction wall, BlockPos pos, RandomSource rng) {
            return Blocks.AIR.defaultBlockState();
        }

        @Override
        public BlockState roomFloor(BlockPos pos, RandomSource rng) {
            return Blocks.MYCELIUM.defaultBlockState();
        }
    };

    private final BlockPos floorCenter;
    private final RoomShape shape;
    private final RoomData roomData;

    public GlowGrottoPiece(BlockPos floorCenter, RoomShape shape) {
        this.floorCenter = floorCenter;
        this.shape = shape;
        // The shape's depth is carried into the RoomData here, so later changes to the room size
        // need a new piece.
        this.roomData = new RoomData(floorCenter, shape.wx(), shape.wz(), shape.h(), shape.depth());
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> blocks) {
        new RoomPiece(floorCenter, shape, GROTTO, RoomDecor.DRESSED).collectBlocks(positions, blocks);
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
