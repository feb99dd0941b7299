package com.dalletia.mycomancy.recipe;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Defines a fermenter recipe made of up to four ingredients, an output stack and a processing
 * time.
 */
public class FermenterRecipe implements Recipe<FermenterRecipeInput> {

    private final List<Ingredient> inputs;
    private final ItemStack result;
    private final int processingTime;

    public FermenterRecipe(List<Ingredient> inputs, ItemStack result, int processingTime) {
        this.inputs = inputs;
        this.result = result;
        this.processingTime = processingTime;
    }

    public List<Ingredient> getInputs() {
        return inputs;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getProcessingTime() {
        return processingTime;
    }

    @Override
    public boolean matches(FermenterRecipeInput input, Level level) {
        List<ItemStack> slots = List.of(input.slot0(), input.slot1(), input.slot2(), input.slot3());
        // Each slot can satisfy at most one ingredient, and used marks the slots already claimed,
        // so two ingredients for the same item need two slots.
        boolean[] used = new boolean[4];

        // Ingredients are taken in list order and each claims the first free slot it accepts. For
        // inputs [sugar, sugar] and slots [sugar, empty, sugar, empty], the first claims slot 0.
        // The second skips slot 0, fails on slot 1 and claims slot 2, so the recipe matches.
        for (Ingredient ingredient : inputs) {
            // Empty ingredients are skipped, so they never need a slot.
            if (ingredient.isEmpty()) continue;
            boolean satisfied = false;
            for (int s = 0; s < 4; s++) {
                if (used[s]) continue;
                if (ingredient.test(slots.get(s))) {
                    used[s] = true;
                    satisfied = true;
                    break;
                }
            }
            if (!satisfied) return false;
        }

        // Slots that no ingredient claimed are not checked, so extra items beside a full set still
        // match.
        return true;
    }

    @Override
    public ItemStack assemble(FermenterRecipeInput input, HolderLookup.Provider registries) {
        // A copy is returned so the caller can change or consume the stack without altering the
        // recipe's stored result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the stored stack itself, not a copy.
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeTypes.FERMENTER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipeTypes.FERMENTER.get();
    }
}
