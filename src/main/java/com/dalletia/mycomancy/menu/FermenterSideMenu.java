package com.dalletia.mycomancy.menu;

import com.dalletia.mycomancy.block.FermenterBlockEntity;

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
 * Menú lateral del Fermenter: la levadura (slot global 5), más el inventario del jugador. Data 2
 * es la cantidad de levadura.
 */
public class FermenterSideMenu extends AbstractContainerMenu {

    /** The yeast is menu slot 0; the player's slots follow. */
    private static final int FERMENTER_SLOTS = 1;

    private final Container fermenter;
    private final ContainerData data;

    /** Lado servidor: sobre el propio Fermenter. */
    public FermenterSideMenu(int id, Inventory playerInv, Container fermenter, ContainerData data) {
        super(ModMenuTypes.FERMENTER_SIDE.get(), id);
        this.fermenter = fermenter;
        this.data = data;
        // La levadura, centrada sobre el inventario.
        addSlot(new Slot(fermenter, FermenterBlockEntity.SLOT_YEAST, 80, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        addDataSlots(data);
    }

    /** Lado cliente: una copia vacía que el servidor llena al sincronizar. */
    public FermenterSideMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, new SimpleContainer(FermenterBlockEntity.CONTAINER_SIZE), new SimpleContainerData(3));
    }

    public int getYeastCount() {
        return data.get(2);
    }

    @Override
    public boolean stillValid(Player player) {
        return fermenter.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        if (index < FERMENTER_SLOTS) {
            if (!moveItemStackTo(stack, FERMENTER_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, FERMENTER_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, result);
        else slot.setChanged();
        return result;
    }
}
