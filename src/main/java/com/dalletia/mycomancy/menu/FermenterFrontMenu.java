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
 * Menú delantero del Fermenter: las cuatro entradas (2×2) y el resultado, más el inventario del
 * jugador. Data 0 es el progreso y data 1 el máximo.
 */
public class FermenterFrontMenu extends AbstractContainerMenu {

    /** Inputs 0-3 and the result, in menu slots 0 to 4; the player's slots follow. */
    private static final int FERMENTER_SLOTS = 5;

    private final Container fermenter;
    private final ContainerData data;

    /** Lado servidor: sobre el propio Fermenter. */
    public FermenterFrontMenu(int id, Inventory playerInv, Container fermenter, ContainerData data) {
        super(ModMenuTypes.FERMENTER_FRONT.get(), id);
        this.fermenter = fermenter;
        this.data = data;
        // Entradas en 2×2: columnas 30/48, filas 20/38.
        addSlot(new Slot(fermenter, FermenterBlockEntity.SLOT_INPUT_0, 30, 20));
        addSlot(new Slot(fermenter, FermenterBlockEntity.SLOT_INPUT_1, 48, 20));
        addSlot(new Slot(fermenter, FermenterBlockEntity.SLOT_INPUT_2, 30, 38));
        addSlot(new Slot(fermenter, FermenterBlockEntity.SLOT_INPUT_3, 48, 38));
        // El resultado solo se saca.
        addSlot(new Slot(fermenter, FermenterBlockEntity.SLOT_RESULT, 116, 29) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        addDataSlots(data);
    }

    /** Lado cliente: una copia vacía que el servidor llena al sincronizar. */
    public FermenterFrontMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, new SimpleContainer(FermenterBlockEntity.CONTAINER_SIZE), new SimpleContainerData(3));
    }

    public int getProgress() {
        return data.get(0);
    }

    public int getProgressMax() {
        return data.get(1);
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
        // Fermenter slots go back to the player; player items go into the four inputs only.
        if (index < FERMENTER_SLOTS) {
            if (!moveItemStackTo(stack, FERMENTER_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, FermenterBlockEntity.SLOT_RESULT, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, result);
        else slot.setChanged();
        return result;
    }
}
