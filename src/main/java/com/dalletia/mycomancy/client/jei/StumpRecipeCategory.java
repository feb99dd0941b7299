/*
 * Shows fungal stump recipes in JEI as a horizontal row of ingredient slots, one per ingredient,
 * leading to a single result slot, with a static arrow between them. setRecipe places the slots
 * from the recipe's ingredient list, and draw paints the arrow each frame. Its size and arrow
 * placement match the culture jar category.
 */
package com.dalletia.mycomancy.client.jei;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.recipe.StumpRecipe;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** Fungal stump recipe: ingredient slots in a row → result. */
public class StumpRecipeCategory implements IRecipeCategory<StumpRecipe> {

	public static final RecipeType<StumpRecipe> RECIPE_TYPE =
			RecipeType.create("mycomancy", "stump", StumpRecipe.class);

	private static final int INPUT_X = 1;
	private static final int SLOT_Y = 10;
	private static final int OUTPUT_X = 66;
	private static final int ARROW_CX = 48;

	private final IDrawable icon;
	private final IDrawableStatic arrow;

	public StumpRecipeCategory(IGuiHelper guiHelper) {
		this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModBlocks.FUNGAL_STUMP.get()));
		this.arrow = guiHelper.getRecipeArrow();
	}

	@Override
	public RecipeType<StumpRecipe> getRecipeType() {
		return RECIPE_TYPE;
	}

	@Override
	public Component getTitle() {
		return Component.translatable("block.mycomancy.fungal_stump");
	}

	@Override
	public int getWidth() {
		return 90;
	}

	@Override
	public int getHeight() {
		return 36;
	}

	@Override
	public IDrawable getIcon() {
		return icon;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, StumpRecipe recipe, IFocusGroup focuses) {
		List<Ingredient> ingredients = recipe.getIngredients();
		// Each ingredient gets its own slot 18 pixels to the right of the previous one: index 0 is
		// at x=1, index 1 at x=19 and index 2 at x=37, while the output stays fixed at x=66.
		for (int i = 0; i < ingredients.size(); i++) {
			builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X + i * 18, SLOT_Y)
					.setStandardSlotBackground().addIngredients(ingredients.get(i));
		}
		builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, SLOT_Y)
				.setOutputSlotBackground().addItemStack(recipe.getResult());
	}

	@Override
	public void draw(StumpRecipe recipe, IRecipeSlotsView slotsView, GuiGraphics g, double mouseX, double mouseY) {
		// Uses the same centring as the culture jar arrow: x = 48 - width/2 and y = (36 -
		// height)/2.
		arrow.draw(g, ARROW_CX - arrow.getWidth() / 2, (getHeight() - arrow.getHeight()) / 2);
	}
}
