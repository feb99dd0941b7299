package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the Wood Substrate Block.
 * <p>
 * The storage and the tick are both the shared SubstrateBlockEntity; this
 * class supplies only the Wood Substrate registration.
 */
public class WoodSubstrateBlockEntity extends SubstrateBlockEntity {

    public WoodSubstrateBlockEntity(BlockPos pos, BlockState state) {
        // This type must match the one WoodSubstrateBlock.getTicker checks, or the entity never
        // ticks.
        super(ModBlockEntities.WOOD_SUBSTRATE.get(), pos, state);
    }
}
