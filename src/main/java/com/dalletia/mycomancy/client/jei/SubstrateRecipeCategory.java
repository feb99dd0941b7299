/*
 * Shows substrate inoculation recipes in JEI as a row of substrate, "+", a spore print tied to the
 * recipe's mushroom, an arrow and the result, with text below it. The text gives the growth time
 * in minutes, followed by the recipe's growth conditions. All positions come from the chained
 * constants, so the slots in setRecipe and the symbols in draw move together. Text is wrapped to
 * the category width and capped at MAX_LINES, which also sets the height.
 */
package com.dalletia.mycomancy.client.jei;

import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.recipe.SubstrateRecipe;
import com.dalletia.mycomancy.recipe.growth.GrowthCondition;

import java.util.ArrayList;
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Substrate inoculation: substrate + spore print → result, with growth time and conditions. */
public class SubstrateRecipeCategory implements IRecipeCategory<SubstrateRecipe> {

	public static final RecipeType<SubstrateRecipe> RECIPE_TYPE =
			RecipeType.create("mycomancy", "substrate", SubstrateRecipe.class);

	private static final int WIDTH = 150;
	private static final int ROW_W = 92;
	/**
	 * Centres the 92-pixel row in the 150-pixel width: (150 - 92) / 2 = 29. The print then sits at
	 * 29 + 28 = 57 and the arrow at 57 + 21 = 78.
	 */
	private static final int ROW_X = (WIDTH - ROW_W) / 2;
	private static final int PRINT_X = ROW_X + 18 + 10;
	private static final int ARROW_X = PRINT_X + 18 + 3;
	private static final int OUTPUT_X = ARROW_X + 22 + 3;
	private static final int SLOT_Y = 2;
	private static final int TEXT_Y = SLOT_Y + 24;
	private static final int LINE_H = 10;
	private static final int INDENT = 6;
	private static final int MAX_LINES = 7;

	private static final int C_TITLE = 0xFF303030;
	private static final int C_TEXT = 0xFF505050;

	private final IDrawable icon;
	private final IDrawableStatic arrow;

	public SubstrateRecipeCategory(IGuiHelper guiHelper) {
		this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModItems.WOOD_SUBSTRATE.get()));
		this.arrow = guiHelper.getRecipeArrow();
	}

	@Override
	public RecipeType<SubstrateRecipe> getRecipeType() {
		return RECIPE_TYPE;
	}

	@Override
	public Component getTitle() {
		return Component.translatable("jei.mycomancy.substrate");
	}

	@Override
	public int getWidth() {
		return WIDTH;
	}

	@Override
	public int getHeight() {
		// Reserves space for the slot row plus MAX_LINES lines of text: 26 + 10 * 7 + 2 = 98
		// pixels.
		return TEXT_Y + LINE_H * MAX_LINES + 2;
	}

	@Override
	public IDrawable getIcon() {
		return icon;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, SubstrateRecipe recipe, IFocusGroup focuses) {
		ItemStack print = new ItemStack(ModItems.SPORE_PRINT.get());
		// Tags the spore print with the recipe's mushroom as its spore source, so the slot shows
		// the print for that particular mushroom.
		print.set(ModDataComponents.SPORE_SOURCE.get(), recipe.getMushroom());

		builder.addSlot(RecipeIngredientRole.INPUT, ROW_X + 1, SLOT_Y)
				.setStandardSlotBackground().addItemStack(new ItemStack(recipe.getSubstrate(), 8));
		builder.addSlot(RecipeIngredientRole.INPUT, PRINT_X + 1, SLOT_Y)
				.setStandardSlotBackground().addItemStack(print);

		// The result is placed 9 pixels past the arrow's 22-pixel width, at x = 78 + 31 = 109, and
		// 2 pixels lower than the inputs.
		builder.addSlot(RecipeIngredientRole.OUTPUT, ARROW_X + 22 + 9, SLOT_Y + 2)
				.setOutputSlotBackground().addItemStack(recipe.getResult());
	}

	@Override
	public void draw(SubstrateRecipe recipe, IRecipeSlotsView slotsView, GuiGraphics g, double mouseX, double mouseY) {
		Font font = Minecraft.getInstance().font;

		// Centres "+" in the 10-pixel gap between the substrate slot, which ends at x=47, and the
		// print slot, then shifts it one pixel right to match the slot offset.
		g.drawString(font, "+", ROW_X + 18 + (10 - font.width("+")) / 2 + 1, SLOT_Y + 5, C_TITLE, false);

		arrow.draw(g, ARROW_X, SLOT_Y + 1);

		// Divides by 1200 ticks per minute, and whole values print without a decimal: 2400 ticks
		// gives "2", and 3000 gives 2.5, which prints as "2.5".
		float minutes = recipe.getTime() / 1200f;
		String time = minutes == (int) minutes ? String.valueOf((int) minutes) : String.format("%.1f", minutes);
		List<FormattedCharSequence> lines = new ArrayList<>(font.split(
				Component.translatable("jei.mycomancy.substrate.time", time), WIDTH));
		// Counts the wrapped lines of the time header so that only those lines are drawn
		// unindented in the title colour.
		int titleLines = lines.size();

		for (GrowthCondition condition : recipe.getConditions()) {
			// Each condition is prefixed with "- " and wrapped to the width minus the indent, so
			// its continuation lines stay inside the category.
			lines.addAll(font.split(Component.literal("- ").append(condition.describe()), WIDTH - INDENT));
		}

		// Any lines past MAX_LINES are not drawn. Counting both the header and the conditions, at
		// most 7 lines appear.
		for (int i = 0; i < Math.min(MAX_LINES, lines.size()); i++) {
			boolean title = i < titleLines;
			g.drawString(font, lines.get(i), title ? 0 : INDENT,
					TEXT_Y + i * LINE_H, title ? C_TITLE : C_TEXT, false);
		}
	}
}
