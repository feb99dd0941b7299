/*
 * Chest-like block backed by a GeastrumBlockEntity. On the server, using it opens the entity's
 * menu; on clients, only the petal animation ticks. When the block is replaced by a different one,
 * the contents spill as item entities before the base removal throws the entity away.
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
 * An earthstar hollowed into a chest. Its {@link GeastrumBlockEntity} keeps the colony's
 * materials; using it opens them, and breaking it spills them.
 */
public class GeastrumBlock extends BaseEntityBlock {

    /**
     * Built from Properties alone, as codec() returns.
     */
    public static final MapCodec<GeastrumBlock> CODEC = simpleCodec(GeastrumBlock::new);

    public GeastrumBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Overrides BaseEntityBlock's invisible default so the block model draws.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each geastrum gets its own inventory from this entity.
        return new GeastrumBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the petals move, and only clients draw them.
        return level.isClientSide
                ? createTickerHelper(type, ModBlockEntities.GEASTRUM.get(), GeastrumBlockEntity::lidTick) : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client answers SUCCESS for the hand swing; the menu is opened only from the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof GeastrumBlockEntity geastrum) {
            // NeoForge's openMenu overload sends pos along with the open packet as extra data for
            // the client-side menu.
            player.openMenu(geastrum, pos);
            return InteractionResult.CONSUME;
        }
        // Returned only if the entity at pos is missing or of another type.
        return InteractionResult.PASS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Not done when only the state changes; dropContents must come before super.onRemove,
        // which removes the block entity holding the items.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof GeastrumBlockEntity geastrum) {
            Containers.dropContents(level, pos, geastrum);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
