package com.dalletia.mycomancy.menu;

import com.dalletia.mycomancy.block.BloomNodeBlockEntity;
import com.dalletia.mycomancy.bloom.BloomLessons;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.item.WeaveItem;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The bloom node's menu. One slot for the strand, which only accepts
 * strand-holding items, plus the player's inventory and hotbar.
 *
 * <p>The network travels in the open packet on the client side.
 */
public class BloomNodeMenu extends AbstractContainerMenu {

    /** Where the player's 27 open slots start, and the hotbar after them. */
    public static final int INV_X = 121, INV_Y = 180;
    /** The slot screen and menu agree where the strand sits. */
    public static final int WEAVE_X = 338, WEAVE_Y = 202;

    public static final int NODE = -1;

    /**
     * Slot 0 is the strand. Player slots run from 1 to 36, and quickMoveStack splits on this
     * index.
     */
    private static final int PLAYER_SLOTS_START = 1;

    private final Container container;
    private final BlockPos nodePos;
    private final BloomNetworkData network;
    private final String weaveName;
    private final BloomLessons.Known known;
    private java.util.function.Consumer<ItemStack> onWeaveChanged = weave -> {};

    /** Server side: straight from the Node. */
    public BloomNodeMenu(int id, Inventory playerInv, BloomNodeBlockEntity node) {
        // The server copy always carries an empty strand name and Known.NONE. Only the client copy
        // gets real values.
        this(id, playerInv, node, node.getBlockPos(), node.getNetwork(), "", BloomLessons.Known.NONE);
    }

    /** Client side: from the open packet. */
    public BloomNodeMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // Reads must follow the order the server writes the open packet: position, network, name,
        // lessons. The client gets its own one-slot container.
        this(id, playerInv, new SimpleContainer(1), buf.readBlockPos(),
                BloomNetworkData.STREAM_CODEC.decode(buf), buf.readUtf(), BloomLessons.read(buf));
    }

    private BloomNodeMenu(int id, Inventory playerInv, Container container, BlockPos nodePos,
                          BloomNetworkData network, String weaveName, BloomLessons.Known known) {
        super(ModMenuTypes.BLOOM_NODE.get(), id);
        this.container = container;
        this.nodePos = nodePos;
        this.network = network;
        this.weaveName = weaveName;
        this.known = known;
        // Order fixes the indices: strand 0, inventory 1 to 27, hotbar 28 to 36.
        addSlot(new WeaveSlot(container));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The "+ 9" skips hotbar indices 0 to 8. For example, row 1, col 2 is inventory
                // index 20, drawn at x 157, y 198.
                addSlot(new Slot(playerInv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 58 below the inventory top: three rows of 18 (54) plus a 4-pixel
            // gap.
            addSlot(new Slot(playerInv, col, INV_X + col * 18, INV_Y + 58));
        }
    }

    public BloomNetworkData getNetwork() {
        return network;
    }

    public BlockPos getNodePos() {
        return nodePos;
    }

    public String getWeaveName() {
        return weaveName;
    }

    public BloomLessons.Known known() {
        return known;
    }

    /** The strand in the menu's slot. */
    public ItemStack weave() {
        return slots.get(0).getItem();
    }

    /** Sets the listener called when the player changes the strand slot. */
    public void onWeaveChanged(java.util.function.Consumer<ItemStack> listener) {
        this.onWeaveChanged = listener;
    }

    /**
     * Stamps the network onto one of the chest item's sockets and renames
     * the strand, if the strand is writable and the network fits and is
     * offered by it.
     */
    public static void weaveSocket(net.minecraft.world.entity.player.Player player, int socket,
                                   BloomNetworkData network, String name) {
        // Only sockets 0 to 3 are accepted. Any other index returns with no change.
        if (socket < 0 || socket >= 4) return;
        NonNullList<ItemStack> sockets = ArmorSocketMenu.socketsOf(player.getItemBySlot(EquipmentSlot.CHEST));
        // This works on a copy, so a failed check leaves the socket untouched. Sockets are only
        // saved when every check passes.
        ItemStack weave = sockets.get(socket).copy();
        if (WeaveItem.writable(weave) && !network.overlong()
                && WeaveItem.fits(weave, network) && WeaveItem.offers(weave, network)) {
            WeaveItem.write(weave, network);
            WeaveItem.rename(weave, name);
            sockets.set(socket, weave);
            ArmorSocketMenu.saveSockets(player, sockets);
        }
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
        // A strand goes back to the player slots, filled from the end. Player items can only go to
        // the strand slot.
        if (index < PLAYER_SLOTS_START) {
            if (!moveItemStackTo(stack, PLAYER_SLOTS_START, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, PLAYER_SLOTS_START, false)) {
            return ItemStack.EMPTY;
        }
        // Emptying through setByPlayer also fires the strand listener, with an empty stack, when
        // the strand slot is the source.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, result);
        else slot.setChanged();
        return result;
    }

    /** The strand alone. Notifies the listener when the player changes it. */
    private class WeaveSlot extends Slot {
        WeaveSlot(Container container) {
            super(container, 0, WEAVE_X, WEAVE_Y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return WeaveItem.holdsStrand(stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public void setByPlayer(ItemStack newStack, ItemStack oldStack) {
            super.setByPlayer(newStack, oldStack);
            // The listener runs after the slot is updated, so weave() already returns the new
            // stack.
            onWeaveChanged.accept(newStack);
        }
    }
}
