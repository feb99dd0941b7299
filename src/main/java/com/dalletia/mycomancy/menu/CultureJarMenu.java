package com.dalletia.mycomancy.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The culture jar's menu: the culture in slot 0, its substrate in slot 1, plus the player's
 * inventory and hotbar. Data 0 is the cycle's progress in ticks, data 1 whether the jar is working.
 */
public class CultureJarMenu extends AbstractContainerMenu {

    private static final int JAR_SLOTS = 2;

    private final Container jar;
    private final ContainerData data;

    /** Server side: over the jar itself. */
    public CultureJarMenu(int id, Inventory playerInv, Container jar, ContainerData data) {
        super(ModMenuTypes.CULTURE_JAR.get(), id);
        this.jar = jar;
        this.data = data;
        // The cells the screen draws: culture at (62,27), substrate at (99,27).
        addSlot(new Slot(jar, 0, 62, 27));
        addSlot(new Slot(jar, 1, 99, 27));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        addDataSlots(data);
    }

    /** Client side: an empty copy the server fills through slot and data sync. */
    public CultureJarMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, new SimpleContainer(JAR_SLOTS), new SimpleContainerData(2));
    }

    public boolean isActive() {
        return data.get(1) == 1;
    }

    /** Ticks into the current cycle, out of CultureJarBlockEntity.TICK_MAX. */
    public int getTickProgress() {
        return data.get(0);
    }

    @Override
    public boolean stillValid(Player player) {
        return jar.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // Jar slots go back to the player, filled from the end; player items go into the jar.
        if (index < JAR_SLOTS) {
            if (!moveItemStackTo(stack, JAR_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, JAR_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, result);
        else slot.setChanged();
        return result;
    }
}
