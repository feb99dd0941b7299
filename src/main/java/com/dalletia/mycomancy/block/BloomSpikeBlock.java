/*
 * Places a decorative spike whose look comes wholly from its block entity. The block renders
 * through the animated block-entity path rather than a baked model, and each placed spike gets its
 * own new BloomSpikeBlockEntity.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A decorative bone spike, drawn by GeckoLib through its {@link BloomSpikeBlockEntity}.
 */
public class BloomSpikeBlock extends BaseEntityBlock {

    /**
     * Built from the constructor that takes only properties and returned by codec(), so the block
     * type can be serialized.
     */
    public static final MapCodec<BloomSpikeBlock> CODEC = simpleCodec(BloomSpikeBlock::new);

    public BloomSpikeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block entity's animated renderer draws the whole block.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BloomSpikeBlockEntity(pos, state);
    }
}
