package com.dalletia.mycomancy.menu;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.network.OpenVolvaPayload;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A dreamer's hands: only the inventory slots that hold the thrall's pack while dreaming (the
 * hotbar, a 3x3 block of the main inventory, and the offhand), each where the player's inventory
 * puts it. It also lists the player's other thralls, to switch to one of them.
 */
public class ThrallHandsMenu extends AbstractContainerMenu {

    /** The offhand's index in the player's combined inventory. */
    private static final int OFFHAND = 40;
    /** Hotbar slots come first in the menu, so they fill the first nine menu slots. */
    private static final int HOTBAR = 9;

    private final List<OpenVolvaPayload.Entry> others;

    public ThrallHandsMenu(int id, Inventory playerInv, List<OpenVolvaPayload.Entry> others) {
        super(ModMenuTypes.THRALL_HANDS.get(), id);
        this.others = others;
        for (int col = 0; col < HOTBAR; col++) addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        for (int slot = HOTBAR; slot < 36; slot++) {
            // Main inventory slot 9 + row * 9 + col sits at the same spot as in the inventory screen.
            if (Inhabiting.inHands(slot)) {
                addSlot(new Slot(playerInv, slot, 8 + (slot % 9) * 18, 84 + (slot / 9 - 1) * 18));
            }
        }
        addSlot(new Slot(playerInv, OFFHAND, 77, 62));
    }

    /** The player's other thralls, as the server listed them when the menu opened. */
    public List<OpenVolvaPayload.Entry> others() {
        return others;
    }

    @Override
    public boolean stillValid(Player player) {
        return ModAttachments.inhabiting(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // The hotbar and the rest of the hands trade items.
        if (index < HOTBAR) {
            if (!moveItemStackTo(stack, HOTBAR, slots.size(), false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, HOTBAR, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, result);
        else slot.setChanged();
        return result;
    }
}
