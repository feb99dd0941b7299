/*
 * Describes a culture jar pairing of a culture ingredient and a single substrate item, and a match
 * needs both. matches checks both halves of a CultureJarRecipeInput, but the recipe reports no
 * output, so whatever the jar produces comes from the code that uses the match. The serializer and
 * type are fetched from ModRecipeTypes holders, which must already be registered when these
 * methods run.
 */
package com.dalletia.mycomancy.recipe;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Pours a culture into a substrate. Matches when the culture fits the ingredient and the
 * substrate is the given item.
 * <p>
 * The recipe itself yields no result; {@link #assemble} returns an empty stack.
 */
public class CultureJarRecipe implements Recipe<CultureJarRecipeInput> {

    private final Ingredient culture;
    private final Item substrate;

    public CultureJarRecipe(Ingredient culture, Item substrate) {
        this.culture = culture;
        this.substrate = substrate;
    }

    public Ingredient getCulture() {
        return culture;
    }

    public Item getSubstrate() {
        return substrate;
    }

    @Override
    public boolean matches(CultureJarRecipeInput input, Level level) {
        // The culture is tested against an ingredient that may accept several items, while the
        // substrate must be exactly the stored item, and the substrate comparison ignores stack
        // size.
        return culture.test(input.culture()) && input.substrate().is(substrate);
    }

    @Override
    public ItemStack assemble(CultureJarRecipeInput input, HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Returns true because the recipe does not depend on any crafting grid size.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeTypes.CULTURE_JAR_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipeTypes.CULTURE_JAR.get();
    }
}
