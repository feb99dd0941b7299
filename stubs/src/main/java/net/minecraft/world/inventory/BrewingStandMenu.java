// Stand-in for Minecraft's net.minecraft.world.inventory.BrewingStandMenu: holds only what brewing needs.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots 0-2 the bottles, 3 the ingredient, 4 the fuel, then the player's inventory. */
public class BrewingStandMenu extends AbstractContainerMenu {
    /** The client's copy, over a container of its own that the server's changes fill. */
    public BrewingStandMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(5));
    }

    public BrewingStandMenu(int containerId, Inventory inventory, Container brewingStand) {
        super(MenuType.BREWING_STAND, containerId);
        for (int i = 0; i < 3; i++) addSlot(new Slot(brewingStand, i, 56 + i * 23, 51 - (i % 2) * 7));
        addSlot(new Slot(brewingStand, 3, 79, 17));
        addSlot(new Slot(brewingStand, 4, 17, 17));
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
    }

    @Override public ItemStack quickMoveStack(Player p, int index) { return ItemStack.EMPTY; }
    @Override public boolean stillValid(Player p) { return true; }
}
