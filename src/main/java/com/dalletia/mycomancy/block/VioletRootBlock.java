package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * What a carrot ripening on infected farmland turns into. It does not grow further, so a farming
 * thrall treats it as always ripe.
 */
public class VioletRootBlock extends BushBlock {

    /**
     * Builds the block from its properties alone; codec() returns this same instance.
     */
    public static final MapCodec<VioletRootBlock> CODEC = simpleCodec(VioletRootBlock::new);

    public VioletRootBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }
}
