package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.block.MirrorBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.bloom.BloomMirror;
import com.dalletia.mycomancy.data.SporeDecaySavedData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * A stack posing as another item. Data components choose the disguise; this class supplies name,
 * foil, bar, placement, and the rot clock.
 */
public class ImitationItem extends Item {
    public ImitationItem(Properties properties) {
        super(properties);
    }

    /**
     * Builds a rotting copy of {@code original} — count, max stack size and rarity carried over,
     * with a single copy of the original kept as the disguise.
     */
    public static ItemStack of(ItemStack original, long rotsAt) {
        // The forged stack keeps the original's count.
        ItemStack forged = new ItemStack(ModItems.IMITATION.get(), original.getCount());
        // The disguise holds a single copy, so its own count never matters.
        forged.set(ModDataComponents.MIMIC.get(), ItemContainerContents.fromItems(List.of(original.copyWithCount(1))));
        forged.set(ModDataComponents.ROTS_AT.get(), rotsAt);
        // Max stack size and rarity are copied so the forgery stacks and colours its name like the
        // original.
        forged.set(DataComponents.MAX_STACK_SIZE, original.getMaxStackSize());
        forged.set(DataComponents.RARITY, original.getRarity());
        return forged;
    }

    /** The item this stack pretends to be — the {@link #getName} override leans on the same lookup. */
    public static ItemStack mimic(ItemStack forged) {
        ItemContainerContents mimic = forged.get(ModDataComponents.MIMIC.get());
        // No component gives EMPTY, and getName then falls back to this item's own name.
        return mimic == null ? ItemStack.EMPTY : mimic.copyOne();
    }

    /** True when the clock has run out, or when the stack has no timestamp at all. */
    private static boolean rotten(ItemStack forged, Level level) {
        Long rotsAt = forged.get(ModDataComponents.ROTS_AT.get());
        // A stack without a timestamp counts as rotten straight away.
        return rotsAt == null || level.getGameTime() >= rotsAt;
    }

    /** Wears the mimic's name. */
    @Override
    public Component getName(ItemStack stack) {
        ItemStack mimic = mimic(stack);
        return mimic.isEmpty() ? super.getName(stack) : mimic.getHoverName();
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return mimic(stack).hasFoil();
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return mimic(stack).isBarVisible();
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        return mimic(stack).getBarWidth();
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return mimic(stack).getBarColor();
    }

    /**
     * If the mimic is a copyable block, places a mirror block wearing the mimic's placement state and
     * schedules its decay at the stack's rot time.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // Mimics that aren't blocks pass, leaving other interactions free to run.
        if (!(mimic(stack).getItem() instanceof BlockItem copied)) return InteractionResult.PASS;
        Level level = context.getLevel();
        // square the mimic's state against the world the way vanilla would against this stack
        BlockPlaceContext placing = new BlockPlaceContext(context);
        BlockPos pos = placing.getClickedPos();
        // The clicked position must accept placement.
        if (!placing.canPlace()) return InteractionResult.FAIL;
        BlockState shape = copied.getBlock().getStateForPlacement(placing);
        // A block may refuse placement by returning a null state. That fails here, as does a state
        // BloomMirror won't copy.
        if (shape == null || !BloomMirror.copyable(shape)) return InteractionResult.FAIL;
        // Entities in the shape's way block the placement.
        if (!level.isUnobstructed(shape, pos, CollisionContext.empty())) return InteractionResult.FAIL;
        // The client runs the same checks and reports success without placing. The server does the
        // real work.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // the mirror wears the shape and decays on the stack's timer
        level.setBlock(pos, ModBlocks.MIRROR_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        if (level.getBlockEntity(pos) instanceof MirrorBlockEntity mirror) mirror.setMimic(shape);
        Long rotsAt = stack.get(ModDataComponents.ROTS_AT.get());
        // A stack without a timestamp schedules decay at the current game time.
        SporeDecaySavedData.get((ServerLevel) level).schedule(pos,
                rotsAt != null ? rotsAt : level.getGameTime());
        SoundType sound = shape.getSoundType(level, pos, context.getPlayer());
        // A block with volume 1.0 and pitch 1.0 plays at volume 1.0 and pitch 0.8.
        level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        // Use without a player still consumes one item. Only a creative player keeps it.
        if (context.getPlayer() == null || !context.getPlayer().isCreative()) stack.shrink(1);
        return InteractionResult.CONSUME;
    }

    /**
     * The clock: once the timestamp passes, the stack is removed from a player's inventory. Dropped
     * stacks rot via {@link #onEntityItemUpdate}.
     */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity holder, int slot, boolean selected) {
        // The check runs on the server once every 20 ticks, so rotting can lag up to 19 ticks
        // behind the timestamp.
        if (!(level instanceof ServerLevel server) || level.getGameTime() % 20 != 0) return;
        if (!rotten(stack, level)) return;
        if (holder instanceof Player player) {
            Inventory inventory = player.getInventory();
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                // Matching by identity removes this exact stack and never an equal copy in another
                // slot.
                if (inventory.getItem(i) == stack) {
                    inventory.setItem(i, ItemStack.EMPTY);
                    break;
                }
            }
        } else {
            // Stacks held by non-players are left alone and play no sound.
            return;
        }
        server.playSound(null, holder.getX(), holder.getY(), holder.getZ(),
                SoundEvents.SLIME_SQUISH_SMALL, SoundSource.PLAYERS, 0.6F, 0.6F);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Returning false lets the normal item-entity update continue.
        if (entity.level().isClientSide || entity.tickCount % 20 != 0) return false;
        // Dropped stacks vanish silently.
        if (rotten(stack, entity.level())) entity.discard();
        return false;
    }
}
