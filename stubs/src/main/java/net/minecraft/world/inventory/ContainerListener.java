// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerListener: holds only the members Mycomancy calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int id, int value);
}
