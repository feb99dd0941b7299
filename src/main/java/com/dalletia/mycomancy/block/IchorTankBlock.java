/*
 * Places a block whose IchorTankBlockEntity is ticked on the server only; the block itself holds
 * no state and adds nothing beyond the model and the entity.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A gauge of the colony's ichor. Its {@link IchorTankBlockEntity} reads the linked core once a
 * second and its renderer fills the glass to match.
 */
public class IchorTankBlock extends BaseEntityBlock {

    /**
     * Needed by codec(); simpleCodec rebuilds the block from its Properties.
     */
    public static final MapCodec<IchorTankBlock> CODEC = simpleCodec(IchorTankBlock::new);

    public IchorTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Draws the JSON model, which BaseEntityBlock would otherwise hide.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IchorTankBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No client ticker, so the reading happens on the server; null also comes back when the
        // type is not ICHOR_TANK.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.ICHOR_TANK.get(), IchorTankBlockEntity::tick);
    }
}
