package com.dalletia.mycomancy.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * The inputs for a culture jar: the culture at index 0, the substrate at any other index.
 */
public record CultureJarRecipeInput(ItemStack culture, ItemStack substrate) implements RecipeInput {

    @Override
    public ItemStack getItem(int index) {
        // Any index other than 0, including negatives and 2 or more, returns the substrate.
        return index == 0 ? culture : substrate;
    }

    @Override
    public int size() {
        // Always 2, even when either stack is empty.
        return 2;
    }
}
