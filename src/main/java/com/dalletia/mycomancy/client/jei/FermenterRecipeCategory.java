/*
 * Shows fermenter recipes in JEI as up to four inputs in a 2x2 grid, a Yeast catalyst slot that is
 * the same for every recipe, and one output. Each frame, draw overlays animated arrow and flame
 * drawables on their empty outlines. The animation speed comes from the recipe's processing time.
 * The animated drawables are cached per tick count in two maps owned by this instance, so recipes
 * that share a duration share one drawable.
 */
package com.dalletia.mycomancy.client.jei;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.recipe.FermenterRecipe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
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

/** Fermenter: 2x2 inputs + fixed Yeast catalyst → output, with processing-time arrow and flame. */
public class FermenterRecipeCategory implements IRecipeCategory<FermenterRecipe> {

	public static final RecipeType<FermenterRecipe> RECIPE_TYPE =
			RecipeType.create("mycomancy", "fermenter", FermenterRecipe.class);

	private static final int ROW_CY = 22;
	/**
	 * The 2x2 grid has slots 18 apart, indexed by input position. A recipe with more than four
	 * inputs would index past this array and throw.
	 */
	private static final int[][] INPUT_POS = {{24, 5}, {42, 5}, {24, 23}, {42, 23}};
	private static final int YEAST_X = 2;
	/**
	 * Subtracting 8, half of a 16-pixel item, centres the slot on row y=22, so the Yeast slot and
	 * the output line up with the arrow.
	 */
	private static final int YEAST_Y = ROW_CY - 8;
	private static final int FLAME_CX = 10;
	private static final int FLAME_Y = 33;
	private static final int OUTPUT_X = 98;
	private static final int OUTPUT_Y = ROW_CY - 8;
	private static final int ARROW_CX = 76;

	private final IGuiHelper guiHelper;
	private final IDrawable icon;
	private final IDrawableStatic arrowEmpty;
	private final IDrawableStatic flameEmpty;
	/**
	 * Animated drawables are built for a fixed duration, so one is created for each distinct tick
	 * count and reused on later frames instead of being rebuilt on every draw call.
	 */
	private final Map<Integer, IDrawableAnimated> arrows = new HashMap<>();
	private final Map<Integer, IDrawableAnimated> flames = new HashMap<>();

	public FermenterRecipeCategory(IGuiHelper guiHelper) {
		this.guiHelper = guiHelper;
		this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModBlocks.FERMENTER.get()));
		this.arrowEmpty = guiHelper.getRecipeArrow();
		this.flameEmpty = guiHelper.getRecipeFlameEmpty();
	}

	@Override
	public RecipeType<FermenterRecipe> getRecipeType() {
		return RECIPE_TYPE;
	}

	@Override
	public Component getTitle() {
		return Component.translatable("block.mycomancy.fermenter");
	}

	@Override
	public int getWidth() {
		return 120;
	}

	@Override
	public int getHeight() {
		return 51;
	}

	@Override
	public IDrawable getIcon() {
		return icon;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, FermenterRecipe recipe, IFocusGroup focuses) {
		List<Ingredient> inputs = recipe.getInputs();
		for (int i = 0; i < inputs.size(); i++) {
			int[] pos = INPUT_POS[i];
			builder.addSlot(RecipeIngredientRole.INPUT, pos[0], pos[1])
					.setStandardSlotBackground()
					.addItemStacks(Arrays.asList(inputs.get(i).getItems()));
		}

		// Yeast is added as a catalyst for every recipe, whatever the recipe's own inputs are.
		builder.addSlot(RecipeIngredientRole.CATALYST, YEAST_X, YEAST_Y)
				.setStandardSlotBackground().addItemStack(new ItemStack(ModItems.YEAST.get()));

		builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, OUTPUT_Y)
				.setOutputSlotBackground().addItemStack(recipe.getResult().copy());
	}

	@Override
	public void draw(FermenterRecipe recipe, IRecipeSlotsView slotsView, GuiGraphics g, double mouseX, double mouseY) {
		// Clamps to at least 1, so a recipe with zero or negative processing time still gets a
		// valid animation duration and cache key.
		int ticks = Math.max(1, recipe.getProcessingTime());

		int ax = ARROW_CX - arrowEmpty.getWidth() / 2;
		int ay = ROW_CY - arrowEmpty.getHeight() / 2;
		arrowEmpty.draw(g, ax, ay);
		// The empty arrow is drawn first and the animated fill on top at the same point, so the
		// fill grows over the outline.
		arrows.computeIfAbsent(ticks, guiHelper::createAnimatedRecipeArrow).draw(g, ax, ay);

		int fx = FLAME_CX - flameEmpty.getWidth() / 2;
		// The flame is centred on x=10 below the Yeast slot and layered the same way as the arrow.
		flameEmpty.draw(g, fx, FLAME_Y);
		flames.computeIfAbsent(ticks, guiHelper::createAnimatedRecipeFlame).draw(g, fx, FLAME_Y);
	}
}
