/*
 * Block holding an InoculationSpikeBlockEntity, with a single EXTENDED boolean in its state, which
 * defaults to false. It is ticked only on the server and is drawn wholly through its block entity
 * renderer rather than a baked model.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * The spike that impales a possessed creature above it and inoculates it for the colony. EXTENDED
 * is true while it holds one; its {@link InoculationSpikeBlockEntity} does the work and GeckoLib
 * draws it.
 */
public class InoculationSpikeBlock extends BaseEntityBlock {

    /**
     * Rebuilds the block from its Properties for codec().
     */
    public static final MapCodec<InoculationSpikeBlock> CODEC = simpleCodec(InoculationSpikeBlock::new);
    /**
     * Two-valued state, so every spike has exactly two block states; false by default.
     */
    public static final BooleanProperty EXTENDED = BooleanProperty.create("extended");

    public InoculationSpikeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Works because createBlockStateDefinition adds EXTENDED during the super constructor.
        registerDefaultState(this.stateDefinition.any().setValue(EXTENDED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(EXTENDED);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // No static model is baked for this shape; everything seen comes from the block entity's
        // renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each spike carries its own entity, which the server ticker drives.
        return new InoculationSpikeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get null; the server ticks only when the type is INOCULATION_SPIKE.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.INOCULATION_SPIKE.get(), InoculationSpikeBlockEntity::tick);
    }
}
