package com.dalletia.mycomancy.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * Synthetic input for fermenter recipe lookups.
 * <p>
 * Wraps 4 ingredient slots in a fixed order: slot0, slot1, slot2, slot3.
 */
public record FermenterRecipeInput(
        ItemStack slot0,
        ItemStack slot1,
        ItemStack slot2,
        ItemStack slot3
) implements RecipeInput {

    @Override
    public ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> slot0;
            case 1 -> slot1;
            case 2 -> slot2;
            case 3 -> slot3;
            // An index outside 0 to 3 returns an empty stack instead of throwing.
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public int size() {
        // Always 4, even when slots are empty.
        return 4;
    }
}
