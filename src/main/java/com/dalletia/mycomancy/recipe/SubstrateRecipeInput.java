package com.dalletia.mycomancy.recipe;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The substrate recipe matches on the substrate block and the seeded mushroom rather than on items,
 * so this input has no slots.
 *
 * @param mushroom the item of the seeded mushroom, or {@code null} if there is none
 */
public record SubstrateRecipeInput(Block substrate, @Nullable Item mushroom) implements RecipeInput {

	/**
	 * There are no slots, so every index gives the empty stack, and size reports 0 to match.
	 */
	@Override
	public ItemStack getItem(int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public int size() {
		return 0;
	}
}
