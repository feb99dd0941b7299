package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The decay pit. Its {@link DecayPitBlockEntity} seizes mobs over it and dissolves them into
 * ichor; removing the pit lets every held mob go.
 */
public class DecayPitBlock extends BaseEntityBlock {

    public static final MapCodec<DecayPitBlock> CODEC = simpleCodec(DecayPitBlock::new);

    /**
     * Only the pit's floor is solid. A held mob sits just above it, at y + 1/16, inside the pit
     * rather than on top of it.
     */
    private static final VoxelShape FLOOR = Block.box(0, 0, 0, 16, 1, 16);

    public DecayPitBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FLOOR;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DecayPitBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.DECAY_PIT.get(), DecayPitBlockEntity::tick);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The held mobs get their AI back and thaw before the block entity goes.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof DecayPitBlockEntity pit) {
            pit.releaseAll(level);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
