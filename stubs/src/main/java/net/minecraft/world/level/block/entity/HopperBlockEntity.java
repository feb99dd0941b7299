// Stand-in for Minecraft's net.minecraft.world.level.block.entity.HopperBlockEntity: holds only the members Mycomancy calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class HopperBlockEntity {
    /** Moves as much of the stack as fits into the destination's slots; returns what is left. */
    public static ItemStack addItem(@Nullable Container source, Container destination, ItemStack stack, @Nullable Direction direction) {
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
}
