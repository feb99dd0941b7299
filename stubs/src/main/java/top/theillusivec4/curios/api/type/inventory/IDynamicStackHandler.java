// Stand-in for Curios' top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler: holds only the members Mycomancy calls.
package top.theillusivec4.curios.api.type.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);

    /** The stand-in's list of stacks. */
    final class Stacks implements IDynamicStackHandler {
        private final List<ItemStack> stacks = new ArrayList<>();

        void resize(int size) {
            while (stacks.size() < size) stacks.add(ItemStack.EMPTY);
            while (stacks.size() > size) stacks.removeLast();
        }

        @Override
        public int getSlots() {
            return stacks.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks.get(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks.set(slot, stack);
        }
    }
}
