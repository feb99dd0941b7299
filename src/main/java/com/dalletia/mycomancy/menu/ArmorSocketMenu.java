package com.dalletia.mycomancy.menu;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.item.BorrowedEnchantments;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.WeaveItem;
import com.dalletia.mycomancy.item.WoodFungalArmorItem;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * The worn fungal chestplate's four sockets, one item each, over the player's inventory. What
 * sits in the sockets is written back onto the chestplate as soon as it changes, which also
 * re-stitches the chest's strands and re-lends a socketed Scalycap's enchantments.
 */
public class ArmorSocketMenu extends AbstractContainerMenu {

    /** A chestplate always has four sockets. */
    public static final int SOCKETS = 4;

    private final SimpleContainer sockets;

    public ArmorSocketMenu(int id, Inventory playerInv) {
        super(ModMenuTypes.ARMOR_SOCKET.get(), id);
        Player player = playerInv.player;
        // Every change to a socket is written straight back onto the chest.
        this.sockets = new SimpleContainer(SOCKETS) {
            @Override
            public void setChanged() {
                super.setChanged();
                saveSockets(player, contents());
            }
        };
        NonNullList<ItemStack> held = socketsOf(player.getItemBySlot(EquipmentSlot.CHEST));
        for (int i = 0; i < SOCKETS; i++) sockets.setItem(i, held.get(i));
        // The four sockets in a row, centred over the inventory.
        for (int i = 0; i < SOCKETS; i++) {
            addSlot(new Slot(sockets, i, 53 + i * 18, 35) {
                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
    }

    private NonNullList<ItemStack> contents() {
        NonNullList<ItemStack> items = NonNullList.withSize(SOCKETS, ItemStack.EMPTY);
        for (int i = 0; i < SOCKETS; i++) items.set(i, sockets.getItem(i));
        return items;
    }

    /** The worn fungal chestplate, with its socket grown. */
    public static boolean canSocket(ServerPlayer player) {
        return wearsFungalChest(player) && (player.getData(ModAttachments.GROWN_PIECES) & 8) != 0;
    }

    private static boolean wearsFungalChest(Player player) {
        return player.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof WoodFungalArmorItem armor
                && armor.getType() == ArmorItem.Type.CHESTPLATE;
    }

    /** A copy of the chest's four sockets; all empty when it has none. */
    public static NonNullList<ItemStack> socketsOf(ItemStack chest) {
        NonNullList<ItemStack> items = NonNullList.withSize(SOCKETS, ItemStack.EMPTY);
        ItemContainerContents contents = chest.get(ModDataComponents.SOCKETS.get());
        if (contents != null) contents.copyInto(items);
        return items;
    }

    /**
     * Writes the sockets onto the worn chest, rebuilds its strand network from the socketed weaves
     * and re-lends the socketed Scalycap's enchantments to every worn piece.
     */
    public static void saveSockets(Player player, NonNullList<ItemStack> sockets) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.isEmpty()) return;
        chest.set(ModDataComponents.SOCKETS.get(), ItemContainerContents.fromItems(sockets));
        WeaveItem.stitch(chest, sockets);
        BorrowedEnchantments.spread(player);
    }

    @Override
    public boolean stillValid(Player player) {
        return wearsFungalChest(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        if (index < SOCKETS) {
            if (!moveItemStackTo(stack, SOCKETS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, SOCKETS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, result);
        else slot.setChanged();
        return result;
    }
}
