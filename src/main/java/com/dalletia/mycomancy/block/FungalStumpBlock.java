/*
 * Keeps a horizontally facing block whose FungalStumpBlockEntity does the gathering and crafting,
 * ticked only on the server. The block stores FACING and passes it to the entity's ejectAll in
 * both places contents leave: an empty-handed use, which also pushes the emptied entity to clients
 * and marks it for saving, and removal, where ejectAll must run before super.onRemove discards the
 * entity.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The stump a converted oak stump becomes: a workbench that gathers items dropped into its hollow
 * and grows them into something new (see {@link FungalStumpBlockEntity}). An empty-handed use
 * empties it out of its front.
 */
public class FungalStumpBlock extends BaseEntityBlock {

    /**
     * simpleCodec rebuilds the block from its Properties alone, and codec() hands this back to the
     * block registry.
     */
    public static final MapCodec<FungalStumpBlock> CODEC = simpleCodec(FungalStumpBlock::new);
    /**
     * One of the four horizontal directions, set at placement and passed to ejectAll on use and on
     * removal.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Lower than a full block, so items dropped onto the stump come to rest inside its own cell,
     * where the block entity gathers them.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 12, 16);

    public FungalStumpBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // FACING has to exist in the state definition before this line, which
        // createBlockStateDefinition (called from the super constructor) makes sure of; NORTH is
        // only the fallback for states not made through getStateForPlacement.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this, setValue(FACING, ...) in the constructor and at placement would throw,
        // since the state would not have the property.
        builder.add(FACING);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so this is needed for the block's JSON
        // model to be drawn.
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placer: a player looking north places a stump with FACING south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FungalStumpBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, and createTickerHelper also returns null if the type asked about
        // is not FUNGAL_STUMP.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.FUNGAL_STUMP.get(), FungalStumpBlockEntity::tick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success so the hand swings, and all changes happen on the
        // server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof FungalStumpBlockEntity stump) {
            stump.ejectAll(level, pos, state.getValue(FACING));
            // Resending the unchanged state makes the level sync the block entity's data to
            // clients, so the emptied stump shows at once.
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
            stump.setChanged();
            return InteractionResult.CONSUME;
        }
        // No stump entity at this position, so the use falls through to other handling.
        return InteractionResult.PASS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Whatever the stump held, and a craft in progress, comes back out when it is broken.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof FungalStumpBlockEntity stump) {
            // Skipped when only the state changes, such as a different FACING, since the stump is
            // still there.
            stump.ejectAll(level, pos, state.getValue(FACING));
        }
        // Called last because the base onRemove removes the block entity, and ejectAll needs it.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
