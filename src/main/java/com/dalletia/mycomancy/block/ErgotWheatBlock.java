/*
 * A plant block that adds no behaviour of its own to BushBlock; its map codec rebuilds the block
 * from block properties, and codec() returns that shared codec.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ErgotWheatBlock extends BushBlock {

    public static final MapCodec<ErgotWheatBlock> CODEC = simpleCodec(ErgotWheatBlock::new);

    public ErgotWheatBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }
}
