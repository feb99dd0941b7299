package com.dalletia.mycomancy.block;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A cluster of mushrooms on the side of a block. HORIZONTAL_FACING points away from the wall that
 * holds it, and the cluster drops off when that wall goes.
 */
public class MushroomClusterBlock extends Block {

    public static final DirectionProperty HORIZONTAL_FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** Outline per facing; a full cell unless the cluster was given its own size. */
    private final VoxelShape[] shapes = new VoxelShape[4];

    public MushroomClusterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(HORIZONTAL_FACING, Direction.NORTH));
        Arrays.fill(shapes, Shapes.block());
    }

    /**
     * A smaller cluster, as the buds are: {@code width} pixels across, from {@code bottom} to
     * {@code top} pixels up, standing {@code depth} pixels out from its wall.
     */
    public MushroomClusterBlock(BlockBehaviour.Properties properties, double width, double bottom, double top, double depth) {
        this(properties);
        double from = 8 - width / 2, to = 8 + width / 2;
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // The box hugs the wall behind the cluster, the face opposite to the facing.
            shapes[facing.get2DDataValue()] = switch (facing) {
                case NORTH -> Block.box(from, bottom, 16 - depth, to, top, 16);
                case SOUTH -> Block.box(from, bottom, 0, to, top, depth);
                case WEST -> Block.box(16 - depth, bottom, from, 16, top, to);
                default -> Block.box(0, bottom, from, depth, top, to);
            };
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HORIZONTAL_FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes[state.getValue(HORIZONTAL_FACING).get2DDataValue()];
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The wall sits behind the cluster and must offer a full face toward it.
        Direction facing = state.getValue(HORIZONTAL_FACING);
        BlockPos wall = pos.relative(facing.getOpposite());
        return level.getBlockState(wall).isFaceSturdy(level, wall, facing);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction == state.getValue(HORIZONTAL_FACING).getOpposite() && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The first horizontal direction the player looks along that has a wall to hold the
        // cluster wins; the cluster faces back toward the player.
        for (Direction looking : context.getNearestLookingDirections()) {
            if (looking.getAxis().isVertical()) continue;
            BlockState state = defaultBlockState().setValue(HORIZONTAL_FACING, looking.getOpposite());
            if (state.canSurvive(context.getLevel(), context.getClickedPos())) return state;
        }
        return null;
    }
}
