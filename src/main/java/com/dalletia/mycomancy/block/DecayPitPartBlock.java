package com.dalletia.mycomancy.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A part of the decay pit's rim. It shares the pit's model and drops nothing, and does no work of
 * its own.
 */
public class DecayPitPartBlock extends Block {

    public DecayPitPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
