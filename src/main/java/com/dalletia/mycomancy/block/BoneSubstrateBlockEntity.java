/*
 * A SubstrateBlockEntity whose only addition is passing the BONE_SUBSTRATE type to its parent.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BoneSubstrateBlockEntity extends SubstrateBlockEntity {
    public BoneSubstrateBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BONE_SUBSTRATE.get(), pos, state);
    }
}
