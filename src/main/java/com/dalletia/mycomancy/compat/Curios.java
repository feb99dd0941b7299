package com.dalletia.mycomancy.compat;

import com.dalletia.mycomancy.data.CurioStash;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Curios integration — present only when the mod is. Every call site asks "is the mod loaded?" here instead, so the handlers never have to know the soft-dependency exists.
 */
public final class Curios {

	/**
	 * Read once, when this class loads.
	 */
	private static final boolean LOADED = ModList.get().isLoaded("curios");

	private Curios() {
	}

	/**
	 * Empties the player's curio slots of everything {@code stays} rejects and returns what was taken.
	 */
	public static CurioStash strip(Player player, Predicate<ItemStack> stays) {
		// Without the mod nothing is taken, so callers need no check.
		return LOADED ? CuriosBridge.strip(player, stays) : CurioStash.EMPTY;
	}

	/**
	 * Puts stashed gear back into the slots it came from, falling back to the inventory and then to the ground. Bridged so the class that imports the Curios API is only ever loaded when the mod actually is.
	 */
	public static void wear(Player player, CurioStash stash) {
		for (CurioStash.Worn entry : stash.worn()) {
			// Placed as a copy, so the stash never gives away its own stack.
			ItemStack stack = entry.stack().copy();
			// The stack goes back to its slot only if the mod is loaded and the slot still takes
			// it. Otherwise it goes to the inventory, and whatever add could not place is dropped.
			if (!LOADED || !CuriosBridge.fit(player, entry, stack)) {
				if (!player.getInventory().add(stack)) {
					player.drop(stack, false);
				}
			}
		}
	}

	/**
	 * Whether a menu is the Curios slot screen.
	 */
	public static boolean isCuriosMenu(AbstractContainerMenu menu) {
		// Short-circuits, so CuriosBridge is never touched without the mod.
		return LOADED && CuriosBridge.isCuriosMenu(menu);
	}
}
