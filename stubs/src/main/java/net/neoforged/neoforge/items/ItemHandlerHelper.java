// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemHandlerHelper: holds only the members Mycomancy calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Inserts into slots that already hold the same item first, then into the rest; returns the remainder. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.isEmpty()) return stack;
        if (!stack.isStackable()) return insertItem(inventory, stack, simulate);
        int size = inventory.getSlots();
        for (int i = 0; i < size; i++) {
            ItemStack slot = inventory.getStackInSlot(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                stack = inventory.insertItem(i, stack, simulate);
                if (stack.isEmpty()) return ItemStack.EMPTY;
            }
        }
        for (int i = 0; i < size; i++) {
            if (inventory.getStackInSlot(i).isEmpty()) {
                stack = inventory.insertItem(i, stack, simulate);
                if (stack.isEmpty()) return ItemStack.EMPTY;
            }
        }
        return stack;
    }

    /**
     * A null handler throws here, where NeoForge's helper returns the stack unchanged.
     */
    public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
        for (int i = 0; i < dest.getSlots() && !stack.isEmpty(); i++) {
            stack = dest.insertItem(i, stack, simulate);
        }
        return stack;
    }
}
