/*
 * Places a culture jar whose block entity holds the inventory, runs the growth on each server tick
 * and serves as the menu provider. Using the jar opens that menu on the server, with the jar's
 * position sent to the client. Replacing the jar with a different block drops its contents before
 * the block entity is removed.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A jar where a culture feeds on its substrate and doubles. Its {@link CultureJarBlockEntity}
 * holds the two slots and does the work; using the jar opens them.
 */
public class CultureJarBlock extends BaseEntityBlock {

    public static final MapCodec<CultureJarBlock> CODEC = simpleCodec(CultureJarBlock::new);

    public CultureJarBlock(BlockBehaviour.Properties properties) {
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
        return new CultureJarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so serverTick runs only in server levels. createTickerHelper also
        // returns null when the requested type is not CULTURE_JAR, so no other block entity type
        // receives this tick.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.CULTURE_JAR.get(), CultureJarBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client returns SUCCESS without doing any work; only the server opens the menu.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof CultureJarBlockEntity jar) {
            // The position is passed as the open data, so the client receives the location of the
            // jar whose slots it shows.
            player.openMenu(jar, pos);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block drops the slots; a change of state on the jar keeps
        // them.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CultureJarBlockEntity jar) {
            Containers.dropContents(level, pos, jar);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
