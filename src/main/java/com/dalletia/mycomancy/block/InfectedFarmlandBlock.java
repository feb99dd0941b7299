package com.dalletia.mycomancy.block;

import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Farmland the colony has grown through. It tends crops as farmland does; what grows on it
 * changes as it ripens (see CropEvents).
 */
public class InfectedFarmlandBlock extends FarmBlock {

    public InfectedFarmlandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
