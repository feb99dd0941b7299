/*
 * Defines the heart block of a sclerotia shelter and the event handlers that turn breaking it into
 * packing. Both a normal break and a sneak-use end in a block break event, which onBreak handles
 * by calling pack. When pack returns false, because chunks are unloaded or the saved shelter is
 * too large, the break is cancelled and the heart stays. On success the volume is cleared through
 * Packing and an item carrying the saved pocket and its counts goes to the player.
 */
package com.dalletia.mycomancy.sclerotia;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.particle.ModParticles;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class SclerotiaBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<SclerotiaBlock> CODEC = simpleCodec(SclerotiaBlock::new);

    public SclerotiaBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The heart faces back toward the placing player; this facing is what gets stored in the
        // pocket.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    // Breaking the heart packs its shelter into an item; if packing fails, the break is cancelled.
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Client-side levels and players that are not server players are ignored without
        // cancelling anything.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getPlayer() instanceof ServerPlayer player)) return;
        BlockState state = event.getState();
        if (!state.is(ModBlocks.SCLEROTIA.get())) return;
        if (!pack(level, event.getPos(), state.getValue(FACING), player)) event.setCanceled(true);
    }

    // Sneak-using the heart with the main hand breaks it as if mined, which in turn packs it.
    public static void onSneakUse(PlayerInteractEvent.RightClickBlock event) {
        // Only main-hand uses while secondary use is active qualify, so the off-hand event does
        // not start a second break.
        if (event.getHand() != InteractionHand.MAIN_HAND || !event.getEntity().isSecondaryUseActive()) return;
        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().getBlockState(pos);
        if (!state.is(ModBlocks.SCLEROTIA.get())) return;
        event.setCanceled(true); // the click is consumed here
        event.setCancellationResult(InteractionResult.SUCCESS);
        // The click is cancelled on both sides, but the break itself only runs on the server.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) return;
        // The break goes through the normal break event so any handler, onBreak included, can
        // cancel it; removeBlock runs only if none did and removes the heart without drops.
        if (!CommonHooks.fireBlockBreak(level, player.gameMode.getGameModeForPlayer(), player, pos, state).isCanceled()) {
            level.removeBlock(pos, false);
        }
    }

    private static boolean pack(ServerLevel level, BlockPos heart, Direction facing, ServerPlayer player) {
        // Everything is saved and size-checked before anything is removed.
        if (!level.hasChunksAt(SclerotiaVolume.min(heart), SclerotiaVolume.max(heart))) return false;
        Packing.Taken taken = Packing.take(level, heart, facing, player);
        CompoundTag pocket = taken.pocket().save();
        // The limit is on the encoded size of the already saved tag; above 65536 the player only
        // sees a message.
        if (SclerotiaPouch.encodedSize(pocket) > 65536) {
            player.displayClientMessage(Component.translatable("message.mycomancy.sclerotia.too_big"), true);
            return false; // the shelter stays exactly as the player built it
        }
        Packing.remove(level, taken);

        ItemStack stack = new ItemStack(ModItems.SCLEROTIA.get());
        stack.set(ModDataComponents.SCLEROTIA_POUCH.get(),
                new SclerotiaPouch(pocket, taken.pocket().blockCount(), taken.pocket().creatures().size()));
        // If the inventory cannot take the item, it is dropped at the player.
        if (!player.getInventory().add(stack)) player.drop(stack, false);

        Vec3 centre = SclerotiaVolume.centre(heart);
        level.playSound(null, heart, SoundEvents.SCULK_BLOCK_BREAK, SoundSource.BLOCKS, 1.2f, 0.6f);
        level.sendParticles(ModParticles.SPORE_DRIFT.get(),
                centre.x, centre.y + 1.0, centre.z, 40, 1.5, 1.2, 1.5, 0.02);
        return true;
    }
}
