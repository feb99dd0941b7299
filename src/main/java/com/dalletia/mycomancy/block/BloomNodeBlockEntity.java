/*
 * Keeps one weave slot and a network value that mirrors the weave in it. Every slot change made
 * through setItem or either remove method re-reads the network with WeaveItem.strandOf, so the
 * field tracks what is socketed. setNetwork edits the cached network only while the weave is
 * writable. weave copies the network back onto the item and renames it once every check passes.
 * The network is saved beside the items under a network key and restored from that key on load.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.item.WeaveItem;
import com.dalletia.mycomancy.menu.BloomNodeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The node's single weave socket.
 */
public class BloomNodeBlockEntity extends BaseContainerBlockEntity {
    /**
     * The only slot; the item list is built with size one here and again on load.
     */
    public static final int WEAVE_SLOT = 0;

    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    /**
     * Starts as EMPTY, which saveAdditional skips writing.
     */
    private BloomNetworkData network = BloomNetworkData.EMPTY;

    public BloomNodeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BLOOM_NODE.get(), pos, state);
    }

    /** The network of the socketed weave. */
    public BloomNetworkData getNetwork() {
        return this.network;
    }

    /** Replaces the network; ignored unless the socketed weave is writable. */
    public void setNetwork(BloomNetworkData network) {
        if (!writable()) return;
        this.network = network;
        this.setChanged();
    }

    /** Writes the network onto the socketed weave and names it, if it fits. */
    public void weave(String title) {
        ItemStack strand = this.items.get(WEAVE_SLOT);
        // Any failed check leaves both the weave and its name untouched: the weave must be
        // writable, the network within length, and the weave must accept it under fits and offers.
        if (!writable() || this.network.overlong()
                || !WeaveItem.fits(strand, this.network)
                || !WeaveItem.offers(strand, this.network)) {
            return;
        }
        WeaveItem.write(strand, this.network);
        WeaveItem.rename(strand, title);
        this.setChanged();
    }

    private boolean writable() {
        return WeaveItem.writable(this.items.get(WEAVE_SLOT));
    }

    // Any change to the socket reloads the network from the weave in it.
    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        followWeave();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = super.removeItem(slot, amount);
        followWeave();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack taken = super.removeItemNoUpdate(slot);
        followWeave();
        return taken;
    }

    private void followWeave() {
        // An empty or non-weave slot yields whatever strandOf returns for it, so removing the
        // weave replaces the network rather than keeping the old one.
        this.network = WeaveItem.strandOf(this.items.get(WEAVE_SLOT));
    }

    @Override
    public int getContainerSize() {
        return this.items.size();
    }

    @Override
    public int getMaxStackSize() {
        // One weave per socket; larger stacks are refused.
        return 1;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return WeaveItem.holdsStrand(stack);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.mycomancy.bloom_node");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new BloomNodeMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, this.items, registries);
        // An empty network is left out, and load reads a missing key as EMPTY, so the two
        // round-trip; an encode error also leaves the key out.
        if (!this.network.isEmpty()) {
            BloomNetworkData.CODEC.encodeStart(NbtOps.INSTANCE, this.network).result()
                    .ifPresent(encoded -> tag.put("network", encoded));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh list first, so a slot missing from the tag comes back empty instead of keeping
        // the earlier stack.
        this.items = NonNullList.withSize(1, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, this.items, registries);
        this.network = tag.contains("network")
                ? BloomNetworkData.CODEC.parse(NbtOps.INSTANCE, tag.get("network"))
                        .result().orElse(BloomNetworkData.EMPTY)
                : BloomNetworkData.EMPTY;
    }
}
