/*
 * Holds a stump recipe as a list of ingredients and a result stack, with an empty Input record as
 * its recipe input. matches always returns false, so matching lookups through the recipe manager
 * never select it, and its ingredients and result are exposed through getters instead. The
 * ingredients are copied into a NonNullList at construction, so later changes to the caller's list
 * do not reach the recipe.
 */
package com.dalletia.mycomancy.recipe;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class StumpRecipe implements Recipe<StumpRecipe.Input> {

    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public StumpRecipe(List<Ingredient> ingredients, ItemStack result) {
        // The copy refuses null entries, so a list containing null makes construction fail.
        this.ingredients = NonNullList.copyOf(ingredients);
        this.result = result;
    }

    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    public ItemStack getResult() {
        return result;
    }

    @Override
    public boolean matches(Input input, Level level) {
        return false;
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        // Ignores its input and returns a fresh copy of the result each time.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeTypes.STUMP_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipeTypes.STUMP.get();
    }

    /**
     * Carries no items and reports size 0, and getItem returns an empty stack for any slot.
     */
    public record Input() implements RecipeInput {

        @Override
        public ItemStack getItem(int slot) {
            return ItemStack.EMPTY;
        }

        @Override
        public int size() {
            return 0;
        }
    }
}
