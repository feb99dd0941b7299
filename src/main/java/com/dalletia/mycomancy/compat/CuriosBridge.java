/*
 * Reads and writes a player's Curios slots. strip walks every slot group, both its regular and
 * cosmetic handlers, and moves each non-empty stack the predicate rejects into a list of Worn
 * entries, emptying that slot. fit puts one entry back at the same group key, handler and index it
 * was recorded under. The two line up only while each group keeps its key and its slot count.
 */
package com.dalletia.mycomancy.compat;

import com.dalletia.mycomancy.data.CurioStash;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.ICuriosMenu;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * The only class that names a Curios type. It is reached only behind {@code Curios.LOADED}, so it is never loaded without the mod.
 */
final class CuriosBridge {

	private CuriosBridge() {
	}

	static CurioStash strip(Player player, Predicate<ItemStack> stays) {
		// A player with no curios inventory gives the shared EMPTY stash, so callers never handle
		// a null.
		ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElse(null);
		if (curios == null) {
			return CurioStash.EMPTY;
		}
		List<CurioStash.Worn> worn = new ArrayList<>();
		for (Map.Entry<String, ICurioStacksHandler> group : curios.getCurios().entrySet()) {
			take(group.getKey(), false, group.getValue().getStacks(), stays, worn);
			take(group.getKey(), true, group.getValue().getCosmeticStacks(), stays, worn);
		}
		// Nothing taken also returns the shared EMPTY rather than a fresh stash.
		return worn.isEmpty() ? CurioStash.EMPTY : new CurioStash(List.copyOf(worn));
	}

	/**
	 * Empties one group's handler, keeping what {@code stays} asks for — see the doc on {@link Curios#strip}.
	 */
	private static void take(String slot, boolean cosmetic, IDynamicStackHandler stacks, Predicate<ItemStack> stays, List<CurioStash.Worn> into) {
		for (int i = 0; i < stacks.getSlots(); i++) {
			ItemStack stack = stacks.getStackInSlot(i);
			if (!stack.isEmpty() && !stays.test(stack)) {
				// A copy is recorded before the slot is cleared, so the stash holds its own stack
				// and not the handler's.
				into.add(new CurioStash.Worn(slot, i, cosmetic, stack.copy()));
				stacks.setStackInSlot(i, ItemStack.EMPTY);
			}
		}
	}

	static boolean fit(Player player, CurioStash.Worn entry, ItemStack stack) {
		ICurioStacksHandler handler = CuriosApi.getCuriosInventory(player).flatMap(inv -> inv.getStacksHandler(entry.slot())).orElse(null);
		if (handler == null) {
			return false;
		}
		IDynamicStackHandler stacks = entry.cosmetic() ? handler.getCosmeticStacks() : handler.getStacks();
		// An index past the handler's current size, or a slot that is already filled, fails here
		// so the caller can fall back; nothing worn is overwritten.
		if (entry.index() >= stacks.getSlots() || !stacks.getStackInSlot(entry.index()).isEmpty()) {
			return false;
		}
		stacks.setStackInSlot(entry.index(), stack);
		return true;
	}

	static boolean isCuriosMenu(AbstractContainerMenu menu) {
		return menu instanceof ICuriosMenu;
	}
}
