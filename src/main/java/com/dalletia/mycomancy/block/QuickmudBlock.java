package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The snare room's mire. Its {@link QuickmudBlockEntity} lures idle mobs onto it, and whatever
 * steps on it is swallowed into the first free snare-bulb cell.
 */
public class QuickmudBlock extends BaseEntityBlock {

    public static final MapCodec<QuickmudBlock> CODEC = simpleCodec(QuickmudBlock::new);

    public QuickmudBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new QuickmudBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Luring runs on the server only.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.QUICKMUD.get(),
                        (tickLevel, pos, tickState, snare) -> QuickmudBlockEntity.lure(tickLevel, pos, snare));
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Thralls cross their own colony's snare, as they are never lured onto it; a creature
        // already falling through a cell is left to finish its fall.
        if (!level.isClientSide && entity instanceof LivingEntity living
                && !ModAttachments.isThrall(living) && ModAttachments.snareFall(living) == 0
                && level.getBlockEntity(pos) instanceof QuickmudBlockEntity snare) {
            snare.swallow(living);
        }
        super.stepOn(level, pos, state, entity);
    }
}
