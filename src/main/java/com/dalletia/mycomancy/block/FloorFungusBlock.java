/*
 * A bush-like block that may stand on any block whose top face is sturdy, in place of the bush's
 * usual soil check. The codec is built from the constructor that takes only properties.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fungus that grows on a floor, like a mushroom: any block with a solid top holds it.
 */
public class FloorFungusBlock extends BushBlock {

    public static final MapCodec<FloorFungusBlock> CODEC = simpleCodec(FloorFungusBlock::new);

    public FloorFungusBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // The state checked is the block underneath. For example, stone or a full log holds the
        // fungus, but a bottom slab offers no sturdy top face.
        return state.isFaceSturdy(level, pos, Direction.UP);
    }
}
