/*
 * Connects the mod's four recipe kinds to JEI. registerCategories builds one category object for
 * each kind from the shared GUI helper. registerRecipes then pulls every recipe of each matching
 * type from the client level's recipe manager, unwraps it from its holder and adds it under that
 * category's RECIPE_TYPE. It also attaches an info page to the Gorged Cap item.
 */
package com.dalletia.mycomancy.client.jei;

import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.recipe.CultureJarRecipe;
import com.dalletia.mycomancy.recipe.FermenterRecipe;
import com.dalletia.mycomancy.recipe.ModRecipeTypes;
import com.dalletia.mycomancy.recipe.StumpRecipe;
import com.dalletia.mycomancy.recipe.SubstrateRecipe;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * JEI integration. Recipes are read from the client level's recipe manager;
 * nothing is registered while no level is loaded.
 */
@JeiPlugin
public class MycomancyJeiPlugin implements IModPlugin {

	@Override
	public ResourceLocation getPluginUid() {
		return ResourceLocation.fromNamespaceAndPath("mycomancy", "jei_plugin");
	}

	@Override
	public void registerCategories(IRecipeCategoryRegistration registration) {
		IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
		// Each RECIPE_TYPE used in registerRecipes belongs to one of these four categories, so a
		// recipe kind added there needs its category registered here.
		registration.addRecipeCategories(
				new CultureJarRecipeCategory(guiHelper),
				new StumpRecipeCategory(guiHelper),
				new SubstrateRecipeCategory(guiHelper),
				new FermenterRecipeCategory(guiHelper));
	}

	@Override
	public void registerRecipes(IRecipeRegistration registration) {
		Minecraft mc = Minecraft.getInstance();
		// Without a loaded level there is no recipe manager to read, so nothing is registered,
		// including the Gorged Cap info page.
		if (mc.level == null) return;

		// getAllRecipesFor returns RecipeHolder wrappers, while the categories are typed on the
		// bare recipe class, so each holder is unwrapped with value().
		List<CultureJarRecipe> cultureJarRecipes = mc.level.getRecipeManager()
				.getAllRecipesFor(ModRecipeTypes.CULTURE_JAR.get()).stream()
				.map(RecipeHolder::value).toList();
		registration.addRecipes(CultureJarRecipeCategory.RECIPE_TYPE, cultureJarRecipes);

		List<StumpRecipe> stumpRecipes = mc.level.getRecipeManager()
				.getAllRecipesFor(ModRecipeTypes.STUMP.get()).stream()
				.map(RecipeHolder::value).toList();
		registration.addRecipes(StumpRecipeCategory.RECIPE_TYPE, stumpRecipes);

		List<SubstrateRecipe> substrateRecipes = mc.level.getRecipeManager()
				.getAllRecipesFor(ModRecipeTypes.SUBSTRATE.get()).stream()
				.map(RecipeHolder::value).toList();
		registration.addRecipes(SubstrateRecipeCategory.RECIPE_TYPE, substrateRecipes);

		List<FermenterRecipe> fermenterRecipes = mc.level.getRecipeManager()
				.getAllRecipesFor(ModRecipeTypes.FERMENTER.get()).stream()
				.map(RecipeHolder::value).toList();
		registration.addRecipes(FermenterRecipeCategory.RECIPE_TYPE, fermenterRecipes);

		// Attaches a translatable info page to the Gorged Cap item stack instead of placing it in
		// a recipe category.
		registration.addIngredientInfo(
				new ItemStack(ModItems.GORGED_CAP.get()),
				VanillaTypes.ITEM_STACK,
				Component.translatable("jei.mycomancy.info.gorged_cap"));
	}
}
