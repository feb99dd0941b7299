package com.dalletia.mycomancy.sclerotia;

import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.particle.ModParticles;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The heart of a packed pocket. Placing it unfolds the stored blocks and creatures around the heart,
 * reviewed by protection mods through one multi-place event.
 */
public class SclerotiaItem extends BlockItem {
    private static final Logger LOG = LogUtils.getLogger();

    public SclerotiaItem(Block block, Properties properties) {
        super(block, properties);
    }

    /**
     * Unfolds on the server only; the client just reports success. Snapshot capture is switched off
     * while unfolding, since the unfold posts its own multi-place event.
     */
    @Override
    public InteractionResult place(BlockPlaceContext context) {
        // Only a server-side placement by a real player unfolds. A server placement with no
        // ServerPlayer fails, and the client side reports success.
        if (context.getLevel() instanceof ServerLevel level && context.getPlayer() instanceof ServerPlayer player) {
            // The previous capture setting is restored in finally, so an early return or an
            // exception inside the unfold still leaves the level as it was.
            boolean capturing = level.captureBlockSnapshots;
            level.captureBlockSnapshots = false;
            try {
                return unfold(context, level, player);
            } finally {
                level.captureBlockSnapshots = capturing;
            }
        }

        return context.getLevel().isClientSide ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }

    private InteractionResult unfold(BlockPlaceContext context, ServerLevel level, ServerPlayer player) {
        // The block's placement state is null when the block itself refuses to go here. Both
        // checks run before the pouch is read.
        BlockState heartState = getPlacementState(context);
        if (!context.canPlace() || heartState == null) {
            return InteractionResult.FAIL;
        }

        ItemStack stack = context.getItemInHand();
        SclerotiaPouch pouch = stack.get(ModDataComponents.SCLEROTIA_POUCH.get());

        // An item carrying no pouch unfolds as the default pocket.
        Pocket pocket = pouch == null ? SclerotiaDefault.pocket(level) : open(level, pouch);
        // A null pocket covers a tag that failed to load in open.
        if (pocket == null || !pocket.fits()) {
            player.displayClientMessage(Component.translatable("message.mycomancy.sclerotia.unreadable"), true);
            return InteractionResult.FAIL;
        }

        BlockPos heart = context.getClickedPos();
        // The heart's facing decides how every cell, tick and creature is turned.
        Direction facing = heartState.getValue(SclerotiaBlock.FACING);
        List<Unpacking.Placement> plan = Unpacking.plan(level, pocket, heart, facing);

        // Checked as a whole before anything is placed: a refused unfold consumes nothing.
        Unpacking.Refusal refusal = Unpacking.refusal(level, heart, plan, player);
        if (refusal != null) {
            player.displayClientMessage(Component.translatable(
                    "message.mycomancy.sclerotia." + refusal.reason()
            ), true);
            Vec3 at = Vec3.atCenterOf(refusal.at());
            // The smoke goes only to this player, at the position the refusal names.
            level.sendParticles(player, ParticleTypes.SMOKE, true, at.x, at.y, at.z, 8, 0.3, 0.3, 0.3, 0.0);
            return InteractionResult.FAIL;
        }

        if (!Unpacking.place(level, heart, heartState, plan, player)) {
            // A protection mod vetoed the multi-place; the world was rolled back and the item is kept.
            player.displayClientMessage(Component.translatable("message.mycomancy.sclerotia.protected"), true);
            return InteractionResult.FAIL;
        }

        // The heart is read back because the neighbour-shape pass in Unpacking.place may have
        // changed its state.
        BlockState placed = level.getBlockState(heart);
        placed.getBlock().setPlacedBy(level, heart, placed, player, stack);
        CriteriaTriggers.PLACED_BLOCK.trigger(player, heart, stack);
        level.gameEvent(GameEvent.BLOCK_PLACE, heart, GameEvent.Context.of(player, placed));

        // With infinite materials the item is still used up by emptying the hand outright.
        // Otherwise one item is taken from the stack.
        if (player.hasInfiniteMaterials()) {
            player.setItemInHand(context.getHand(), ItemStack.EMPTY);
        } else {
            stack.shrink(1);
        }

        // Move the placer out of the new blocks before the creatures are released.
        Unpacking.makeRoom(level, heart, player);

        // Ticks are rescheduled only after placement and settling, since each one is kept only
        // where its block is still present.
        Unpacking.resume(level, heart, facing, pocket);

        Unpacking.release(level, heart, facing, pocket);

        Vec3 centre = SclerotiaVolume.centre(heart);
        level.playSound(null, heart, SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.BLOCKS, 1.2f, 0.8f);
        level.sendParticles(ModParticles.SPORE_DRIFT.get(), centre.x, centre.y + 1.0, centre.z, 40, 1.5, 1.2, 1.5, 0.02);

        return InteractionResult.SUCCESS;
    }

    /** A corrupt pocket is logged and treated as unreadable rather than throwing. */
    private static @Nullable Pocket open(ServerLevel level, SclerotiaPouch pouch) {
        try {
            // Loading works on a copy, leaving the component's own tag untouched.
            return Pocket.load(pouch.pocket().copy(), level.holderLookup(Registries.BLOCK));
        } catch (RuntimeException exception) {
            LOG.error("Sclerotia pocket could not be read", exception);
            return null;
        }
    }

    /** Kept out of bundles and other container items. */
    @Override
    public boolean canFitInsideContainerItems() {
        return false;
    }

    /** A dropped sclerotia never despawns. */
    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        // Integer.MAX_VALUE ticks is long enough that the despawn age is never reached.
        return Integer.MAX_VALUE;
    }

    /** A dropped sclerotia is immune to every damage source. */
    @Override
    public boolean canBeHurtBy(ItemStack stack, DamageSource source) {
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        SclerotiaPouch pouch = stack.get(ModDataComponents.SCLEROTIA_POUCH.get());
        // The counts shown come straight from the component, so the pocket tag is never loaded to
        // draw a tooltip.
        tooltip.add(pouch == null
                ? Component.translatable("tooltip.mycomancy.sclerotia.dormant").withStyle(ChatFormatting.GRAY)
                : Component.translatable("tooltip.mycomancy.sclerotia.packed", pouch.blocks(), pouch.creatures())
                .withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
