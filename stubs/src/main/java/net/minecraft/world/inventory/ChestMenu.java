// Stand-in for Minecraft's net.minecraft.world.inventory.ChestMenu: holds only the members Mycomancy calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.containerRows = rows;
        // Minecraft first checks that the container holds at least rows times nine slots and
        // throws otherwise; this stub does not.
        container.startOpen(playerInventory.player);
        int top = (rows - 4) * 18;
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(container, c + r * 9, 8 + c * 18, 18 + r * 18));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(playerInventory, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + top));
        for (int c = 0; c < 9; c++) addSlot(new Slot(playerInventory, c, 8 + c * 18, 161 + top));
    }

    private static ChestMenu rows(MenuType<?> type, int id, Inventory inv, int rows) {
        return new ChestMenu(type, id, inv, new SimpleContainer(9 * rows), rows);
    }

    /**
     * Package-private here; Minecraft's factories are public.
     */
    static ChestMenu oneRow(int id, Inventory inv) {
        return rows(MenuType.GENERIC_9x1, id, inv, 1);
    }

    static ChestMenu twoRows(int id, Inventory inv) {
        return rows(MenuType.GENERIC_9x2, id, inv, 2);
    }

    static ChestMenu threeRows(int id, Inventory inv) {
        return rows(MenuType.GENERIC_9x3, id, inv, 3);
    }

    static ChestMenu fourRows(int id, Inventory inv) {
        return rows(MenuType.GENERIC_9x4, id, inv, 4);
    }

    static ChestMenu fiveRows(int id, Inventory inv) {
        return rows(MenuType.GENERIC_9x5, id, inv, 5);
    }

    static ChestMenu sixRows(int id, Inventory inv) {
        return rows(MenuType.GENERIC_9x6, id, inv, 6);
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        int chestEnd = containerRows * 9;
        if (index < chestEnd) {
            if (!moveItemStackTo(stack, chestEnd, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, chestEnd, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return result;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
