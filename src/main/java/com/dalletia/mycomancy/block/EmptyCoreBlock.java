/*
 * Turns a dormant core into a fungal core when a player uses a mutated strand spore on it. The
 * server swaps the block, copies the strand's data and the player's UUID into the new block
 * entity, and uses up one spore unless the player is in creative. It then plays a sound and fires
 * the fungal-core advancement trigger. Any other held item falls through to the block's default
 * interaction.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.advancement.ModAdvancements;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A dormant core. Inoculated with a mutated strand it turns into a fungal core that carries the
 * strand's traits and belongs to the player who inoculated it.
 */
public class EmptyCoreBlock extends Block {

    public EmptyCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!stack.is(ModItems.MUTATED_STRAND_SPORE.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client reports success without changing the world; only the server performs the
        // swap.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;

        // A strand without blend data grows a core with the default traits.
        MutatedStrandData strand = stack.getOrDefault(ModDataComponents.MUTATED_STRAND_DATA.get(), MutatedStrandData.DEFAULT);
        // The block is set first so that the fungal core's block entity exists before the strand
        // and owner are written into it.
        level.setBlock(pos, ModBlocks.FUNGAL_CORE.get().defaultBlockState(), Block.UPDATE_ALL);
        if (level.getBlockEntity(pos) instanceof FungalCoreBlockEntity core) {
            core.applyStrand(strand);
            core.setOwnerUUID(player.getUUID());
        }
        // Players in creative mode keep the spore.
        if (!player.isCreative()) stack.shrink(1);
        // A null player sends the sound to everyone nearby, including the user.
        level.playSound(null, pos, SoundEvents.FUNGUS_PLACE, SoundSource.BLOCKS, 1.0f, 0.6f);
        if (player instanceof ServerPlayer sp) {
            ModAdvancements.FUNGAL_CORE_CREATED.get().trigger(sp);
        }
        return ItemInteractionResult.CONSUME;
    }
}
