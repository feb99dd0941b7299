/*
 * Joins a client so that JEI loads, then inspects the loader's runtime. It checks the four mod
 * recipe categories in an exact order and that each holds at least one recipe. It also checks the
 * layout JEI builds for the fermenter recipe that yields the polymorphic spore, and that the
 * gorged cap has an information entry.
 */
package com.dalletia.mycomancy.client.jei;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.recipe.FermenterRecipe;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.load.PluginLoader;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** JEI, started as the client joins, finds the plugin, which registers the four categories and the client level's recipes, and lays out a fermenter recipe. */
class MycomancyJeiPluginTest {
    @Test
    void jeiShowsTheModsRecipes() {
        try (TestWorld w = TestWorld.start()) {
            // The client is started only for its side effect, since JEI starts as the client
            // joins.
            w.client();
            PluginLoader jei = PluginLoader.runtime();
            // The check compares lists, so the categories must come in this order, not merely all
            // be present.
            assertEquals(List.of(CultureJarRecipeCategory.RECIPE_TYPE, StumpRecipeCategory.RECIPE_TYPE, SubstrateRecipeCategory.RECIPE_TYPE,
                    FermenterRecipeCategory.RECIPE_TYPE), List.copyOf(jei.categories.keySet()));
            // A category with no recipe list counts as empty and fails with its type as the
            // message.
            for (var type : jei.categories.keySet()) assertFalse(jei.recipes.getOrDefault(type, List.of()).isEmpty(), type.toString());
            // The fermenter recipe is picked by its result, resolved through the level's registry
            // access.
            FermenterRecipe spore = jei.recipes.get(FermenterRecipeCategory.RECIPE_TYPE).stream().map(r -> (FermenterRecipe) r)
                    .filter(r -> r.getResultItem(w.level.registryAccess()).is(ModItems.POLYMORPHIC_SPORE.get())).findFirst().orElseThrow();
            // The layout lists each slot with its role and stacks: the spore must appear as an
            // output and ergot wheat as an input.
            List<PluginLoader.Slot> slots = jei.layout(FermenterRecipeCategory.RECIPE_TYPE, spore);
            assertTrue(slots.stream().anyMatch(s -> s.role() == RecipeIngredientRole.OUTPUT && s.stacks().stream().anyMatch(i -> i.is(ModItems.POLYMORPHIC_SPORE.get()))));
            assertTrue(slots.stream().anyMatch(s -> s.role() == RecipeIngredientRole.INPUT && s.stacks().stream().anyMatch(i -> i.is(ModItems.ERGOT_WHEAT.get()))));
            // Ingredient info keys can be any ingredient kind; only an item stack of the gorged
            // cap matches.
            assertTrue(jei.ingredientInfo.keySet().stream().anyMatch(k -> k instanceof ItemStack s && s.is(ModItems.GORGED_CAP.get())));
        }
    }
}
