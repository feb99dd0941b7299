package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Mycena Lazulina, a glowing mushroom that grows on the side of a block. FACING points at the
 * block that holds it. Drawn by GeckoLib through its {@link LazulinaBlockEntity}.
 */
public class MycenaLazulinaBlock extends BaseEntityBlock {

    public static final MapCodec<MycenaLazulinaBlock> CODEC = simpleCodec(MycenaLazulinaBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public MycenaLazulinaBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LazulinaBlockEntity(pos, state);
    }

    /**
     * How far, in blocks, the drawn model moves from its cell: half a block toward the supporting
     * block, so the mushroom sits against the wall's face instead of in the middle of the air.
     */
    public static float[] wallShift(BlockPos pos, Direction facing) {
        return new float[] {facing.getStepX() * 0.5f, 0f, facing.getStepZ() * 0.5f};
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        BlockPos support = pos.relative(facing);
        return level.getBlockState(support).isFaceSturdy(level, support, facing.getOpposite());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction == state.getValue(FACING) && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placed against the clicked side of a block; a click on a top or bottom face places
        // nothing.
        Direction toSupport = context.getClickedFace().getOpposite();
        if (toSupport.getAxis().isVertical()) return null;
        BlockState state = defaultBlockState().setValue(FACING, toSupport);
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }
}
