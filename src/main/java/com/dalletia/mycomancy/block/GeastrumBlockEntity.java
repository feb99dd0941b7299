package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.menu.GeastrumMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The geastrum's store: a chest of {@link #SIZE} slots that holds the colony's building materials
 * and the decay pit's loot. Its petals open while any player has it open.
 */
public class GeastrumBlockEntity extends BaseContainerBlockEntity {

    public static final int SIZE = 27;
    /** How much of the way the petals move per tick. */
    private static final float PETAL_SPEED = 0.1f;

    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
    /** The core this geastrum supplies. Kept for the colony's record; the core looks it up, not the reverse. */
    @Nullable private BlockPos corePos;

    /** Server: players with the menu open. Client: the count last sent in the update tag. */
    private int openers;
    private float openness, lastOpenness;

    public GeastrumBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GEASTRUM.get(), pos, state);
    }

    public void setCorePos(BlockPos pos) {
        this.corePos = pos;
        setChanged();
    }

    /** 0 when shut, 1 when fully open, smoothed between ticks. */
    public float getOpenProgress(float partialTick) {
        return Mth.lerp(partialTick, lastOpenness, openness);
    }

    /** Client tick: moves the petals toward open while anyone looks inside, else toward shut. */
    public static void lidTick(Level level, BlockPos pos, BlockState state, GeastrumBlockEntity be) {
        be.lastOpenness = be.openness;
        float target = be.openers > 0 ? 1f : 0f;
        be.openness = be.openness < target ? Math.min(target, be.openness + PETAL_SPEED)
                : Math.max(target, be.openness - PETAL_SPEED);
    }

    @Override
    public void startOpen(Player player) {
        if (!player.isSpectator()) setOpeners(openers + 1);
    }

    @Override
    public void stopOpen(Player player) {
        if (!player.isSpectator()) setOpeners(Math.max(0, openers - 1));
    }

    /** Tells clients how many are looking inside, which is all the petals need. */
    private void setOpeners(int count) {
        openers = count;
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Nullable
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only the opener count goes to clients; the contents travel through the menu.
        CompoundTag tag = new CompoundTag();
        tag.putInt("openers", openers);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        openers = tag.getInt("openers");
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        // Read on its own, so the update never clears the client's copy of the contents.
        openers = packet.getTag().getInt("openers");
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.mycomancy.geastrum");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new GeastrumMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        if (corePos != null) tag.putLong("corePos", corePos.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh list, so slots missing from the tag load as empty.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        corePos = tag.contains("corePos") ? BlockPos.of(tag.getLong("corePos")) : null;
    }
}
