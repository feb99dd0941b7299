package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * What a substrate bed leaves once it has grown: a mound holding the grown item. Using it hands
 * the item over and clears the mound; breaking it drops the item, since its loot table is empty.
 */
public class MountBlock extends BaseEntityBlock {

    public static final MapCodec<MountBlock> CODEC = simpleCodec(MountBlock::new);

    public MountBlock(BlockBehaviour.Properties properties) {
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
        return new MountBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof MountBlockEntity mount)) return InteractionResult.PASS;
        ItemStack grown = mount.takeResult();
        // What does not fit in the inventory drops at the player's feet.
        if (!grown.isEmpty() && !player.getInventory().add(grown)) player.drop(grown, false);
        level.removeBlock(pos, false);
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A mount broken before it was used still gives its item up.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof MountBlockEntity mount) {
            ItemStack grown = mount.takeResult();
            if (!grown.isEmpty()) Block.popResource(level, pos, grown);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
