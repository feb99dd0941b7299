// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: holds only the members Mycomancy calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<ContainerListener> listeners = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
        for (int i = 0; i < data.getCount(); i++) lastData.add(0);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> list = NonNullList.create();
        for (Slot s : slots) list.add(s.getItem());
        return list;
    }

    public void addSlotListener(ContainerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            broadcastChanges();
        }
    }

    /** Tells listeners (the other side's copy of this menu) about changed slots and data values. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                for (ContainerListener l : listeners) l.slotChanged(this, i, copy);
            }
        }
        int id = 0;
        for (ContainerData data : dataSlots) {
            for (int i = 0; i < data.getCount(); i++, id++) {
                int v = data.get(i);
                if (lastData.get(id) != v) {
                    lastData.set(id, v);
                    for (ContainerListener l : listeners) l.dataChanged(this, id, v);
                }
            }
        }
    }

    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    /**
     * The stateId argument is ignored here; Minecraft stores it as the menu's current state id.
     */
    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /**
     * Here the carried stack is always dropped; Minecraft, on the server, puts it back into the
     * inventory while the player is alive and connected, and drops it only otherwise.
     */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * CLONE, QUICK_CRAFT and PICKUP_ALL do nothing here; Minecraft copies a stack for creative
     * players, spreads dragged stacks over slots and gathers matching items on double-click.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (type == ClickType.PICKUP) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) carried = ItemStack.EMPTY;
                return;
            }
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            ItemStack here = slot.getItem();
            if (here.isEmpty()) {
                if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                    carried = slot.safeTake(n, Integer.MAX_VALUE, player);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(here, carried)) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack old = here;
                        slot.setByPlayer(carried, old);
                        carried = old;
                    }
                } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                    ItemStack taken = slot.safeTake(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                    carried.grow(taken.getCount());
                }
            }
            slot.setChanged();
        } else if (type == ClickType.SWAP && slotId >= 0 && (button >= 0 && button < 9 || button == 40)) {
            Slot slot = slots.get(slotId);
            ItemStack inHotbar = player.getInventory().getItem(button);
            ItemStack here = slot.getItem();
            if (inHotbar.isEmpty() && here.isEmpty()) return;
            if (inHotbar.isEmpty()) {
                if (slot.mayPickup(player)) {
                    player.getInventory().setItem(button, here);
                    slot.setByPlayer(ItemStack.EMPTY, here);
                    slot.onTake(player, here);
                }
            } else if (here.isEmpty()) {
                if (slot.mayPlace(inHotbar)) {
                    int max = slot.getMaxStackSize(inHotbar);
                    if (inHotbar.getCount() > max) slot.setByPlayer(inHotbar.split(max));
                    else {
                        player.getInventory().setItem(button, ItemStack.EMPTY);
                        slot.setByPlayer(inHotbar);
                    }
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(inHotbar) && inHotbar.getCount() <= slot.getMaxStackSize(inHotbar)) {
                slot.setByPlayer(inHotbar, here);
                player.getInventory().setItem(button, here);
                slot.onTake(player, here);
            }
        } else if (type == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            int n = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack taken = slot.safeTake(n, Integer.MAX_VALUE, player);
            if (!taken.isEmpty()) player.drop(taken, true);
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int total = here.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
