/*
 * Ties the shared substrate block behaviour to wood. It supplies the wood substrate item and
 * creates a WoodSubstrateBlockEntity for each placed block. Ticking goes to the shared
 * SubstrateBlockEntity.tick, but only for block entities of the wood substrate type.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.item.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Wood Substrate Block.
 * <p>
 * The behaviour is the shared SubstrateBlock; this Block supplies only its
 * item and the BlockEntity holding its state.
 */
public class WoodSubstrateBlock extends SubstrateBlock {

    /**
     * Built with simpleCodec from the properties constructor, so the codec carries only the block
     * properties.
     */
    public static final MapCodec<WoodSubstrateBlock> CODEC = simpleCodec(WoodSubstrateBlock::new);

    public WoodSubstrateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends SubstrateBlock> codec() {
        return CODEC;
    }

    @Override
    protected Item getSubstrateItem() {
        return ModItems.WOOD_SUBSTRATE.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WoodSubstrateBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper returns a ticker only when the requested type is the registered wood
        // substrate type; for any other type it returns null, so nothing ticks.
        return createTickerHelper(
                type,
                ModBlockEntities.WOOD_SUBSTRATE.get(),
                (Level tickerLevel, BlockPos pos, BlockState tickerState,
                 WoodSubstrateBlockEntity entity) -> SubstrateBlockEntity.tick(tickerLevel, pos, tickerState, entity)
        );
    }
}
