// Stand-in for Minecraft's net.minecraft.world.level.block.entity.HopperBlockEntity: holds only the members Mycomancy calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Five slots. Every 8 ticks after a move it pushes one item into the item handler of the block it
 * faces (on the facing side), then takes one from the item handler of the block above (its bottom
 * side) or the items lying on top of it.
 */
public class HopperBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    private int cooldownTime;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.HOPPER, pos, state);
    }

    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        if (--hopper.cooldownTime > 0) return;
        hopper.cooldownTime = 0;
        // This stub never checks the hopper's ENABLED state, so a hopper powered by redstone still
        // moves items here, while the game's hopper stays idle.
        if (ejectItems(level, pos, state, hopper) | suckInItems(level, pos, hopper)) {
            hopper.cooldownTime = 8;
            hopper.setChanged();
        }
    }

    private static boolean ejectItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        Direction facing = state.getValue(HopperBlock.FACING);
        IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.relative(facing), facing.getOpposite());
        if (target == null) return false;
        for (ItemStack stack : hopper.items) {
            if (stack.isEmpty()) continue;
            for (int slot = 0; slot < target.getSlots(); slot++) {
                if (!target.insertItem(slot, stack.copyWithCount(1), false).isEmpty()) continue;
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    private static boolean suckInItems(Level level, BlockPos pos, HopperBlockEntity hopper) {
        IItemHandler source = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.above(), Direction.DOWN);
        if (source != null) {
            for (int slot = 0; slot < source.getSlots(); slot++) {
                ItemStack one = source.extractItem(slot, 1, true);
                if (one.isEmpty() || !addItem(null, hopper, one.copy(), null).isEmpty()) continue;
                source.extractItem(slot, 1, false);
                return true;
            }
            return false;
        }
        boolean took = false;
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos.getX(), pos.getY() + 0.6875, pos.getZ(), pos.getX() + 1, pos.getY() + 2, pos.getZ() + 1))) {
            ItemStack left = addItem(null, hopper, item.getItem().copy(), null);
            took |= left.getCount() != item.getItem().getCount();
            if (left.isEmpty()) item.discard(); else item.setItem(left);
        }
        return took;
    }

    /** Moves as much of the stack as fits into the destination's slots; returns what is left. */
    public static ItemStack addItem(@Nullable Container source, Container destination, ItemStack stack, @Nullable Direction direction) {
        // The source and direction arguments are ignored here. The game's version limits the slots
        // to the given face for a WorldlyContainer destination, and gives a hopper that was empty
        // a fresh cooldown.
        boolean changed = false;
        for (int i = 0; i < destination.getContainerSize() && !stack.isEmpty(); i++) {
            if (!destination.canPlaceItem(i, stack)) continue;
            ItemStack here = destination.getItem(i);
            if (here.isEmpty()) {
                int move = Math.min(stack.getCount(), destination.getMaxStackSize(stack));
                destination.setItem(i, stack.split(move));
                changed = true;
            } else if (ItemStack.isSameItemSameComponents(here, stack)) {
                int move = Math.min(stack.getCount(), destination.getMaxStackSize(here) - here.getCount());
                if (move > 0) {
                    stack.shrink(move);
                    here.grow(move);
                    changed = true;
                }
            }
        }
        if (changed) destination.setChanged();
        return stack;
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override protected Component getDefaultName() { return Component.translatable("container.hopper"); }
    /**
     * Returns null here, where the game opens a hopper menu.
     */
    @Override protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) { return null; }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        cooldownTime = tag.getInt("TransferCooldown");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("TransferCooldown", cooldownTime);
    }
}
