/*
 * Lays out the geastrum's container slots first, then the 27 main-inventory slots and the 9 hotbar
 * slots. Indices below GeastrumBlockEntity.SIZE therefore belong to the geastrum, and quick-move
 * uses that as its boundary. The constructor calls startOpen and removed calls stopOpen, so they
 * pair up once per menu.
 */
package com.dalletia.mycomancy.menu;

import com.dalletia.mycomancy.block.GeastrumBlockEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The geastrum's menu, laid out as a chest: three rows of nine over the player's inventory.
 * Opening and closing it opens and shuts the geastrum's petals.
 */
public class GeastrumMenu extends AbstractContainerMenu {

    private final Container geastrum;

    /** Server side: over the geastrum itself. */
    public GeastrumMenu(int id, Inventory playerInv, Container geastrum) {
        super(ModMenuTypes.GEASTRUM.get(), id);
        this.geastrum = geastrum;
        // This runs before any slot is added, and removed calls stopOpen to match it.
        geastrum.startOpen(playerInv.player);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(geastrum, col + row * 9, 8 + col * 18, 18 + row * 18));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
    }

    /** Client side: an empty copy the server fills through slot sync. */
    public GeastrumMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, new SimpleContainer(GeastrumBlockEntity.SIZE));
    }

    @Override
    public boolean stillValid(Player player) {
        return geastrum.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        geastrum.stopOpen(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        if (index < GeastrumBlockEntity.SIZE) {
            // Geastrum items go to the player's slots, filled from the hotbar end backwards.
            // Player items fill the geastrum from its first slot.
            if (!moveItemStackTo(stack, GeastrumBlockEntity.SIZE, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, GeastrumBlockEntity.SIZE, false)) {
            return ItemStack.EMPTY;
        }
        // An emptied slot is cleared through setByPlayer with the pre-move copy. A partly moved
        // stack stays, and setChanged records the change.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, result);
        else slot.setChanged();
        return result;
    }
}
