/*
 * Binds SubstrateBlock to bone substrate: it names the item, creates the matching block entity and
 * ticks it through SubstrateBlockEntity.tick.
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

public class BoneSubstrateBlock extends SubstrateBlock {
    /**
     * Built from the block properties alone, through the constructor below.
     */
    public static final MapCodec<BoneSubstrateBlock> CODEC = simpleCodec(BoneSubstrateBlock::new);

    @Override
    protected MapCodec<? extends SubstrateBlock> codec() {
        return CODEC;
    }

    public BoneSubstrateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected Item getSubstrateItem() {
        return ModItems.BONE_SUBSTRATE.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Its type is BONE_SUBSTRATE, which is what lets getTicker below attach a ticker.
        return new BoneSubstrateBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper returns null unless the asked-for type is BONE_SUBSTRATE; the cast
        // then hands the entity to the static SubstrateBlockEntity.tick.
        return createTickerHelper(
                type,
                ModBlockEntities.BONE_SUBSTRATE.get(),
                (tickLevel, pos, tickState, blockEntity) -> SubstrateBlockEntity.tick(tickLevel, pos, tickState, (SubstrateBlockEntity) blockEntity)
        );
    }
}
