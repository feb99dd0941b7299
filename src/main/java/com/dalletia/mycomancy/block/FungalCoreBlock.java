package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The colony's anchor. Its {@link FungalCoreBlockEntity} grows and runs the network; the block
 * opens the core's view for its owner and frees the colony's registry entry and claimed space
 * when it goes.
 */
public class FungalCoreBlock extends BaseEntityBlock {

    public static final MapCodec<FungalCoreBlock> CODEC = simpleCodec(FungalCoreBlock::new);

    public FungalCoreBlock(BlockBehaviour.Properties properties) {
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
        return new FungalCoreBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The core only works on the server; clients get no ticker.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.FUNGAL_CORE.get(), FungalCoreBlockEntity::tick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A core set down by a player binds to that player.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof FungalCoreBlockEntity core) {
            core.setOwnerUUID(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp) || !(level.getBlockEntity(pos) instanceof FungalCoreBlockEntity core)) {
            return InteractionResult.PASS;
        }
        if (!core.isOwner(sp.getUUID())) {
            sp.displayClientMessage(Component.translatable("message.mycomancy.core.not_owner")
                    .withStyle(ChatFormatting.DARK_RED), true);
            return InteractionResult.CONSUME;
        }
        PacketDistributor.sendToPlayer(sp, core.createOpenPayload(sp, false));
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // When the core sinks or relocates, its claim has already moved to the new position, so
        // releasing the old one frees nothing the colony still uses.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel sl) {
            FungalCoreRegistry.get(sl).remove(pos);
            ColonySpace.get(sl).release(pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
