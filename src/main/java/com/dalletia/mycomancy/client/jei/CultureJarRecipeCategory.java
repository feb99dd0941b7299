/*
 * Shows culture jar recipes in JEI as a two-slot input row (culture, then substrate) leading to
 * one output slot that holds the same culture alternatives at a count of two. setRecipe places the
 * slots once per recipe, and draw paints a static arrow between inputs and output each frame. The
 * position constants are shared by both methods, so moving a slot means checking that the arrow
 * still fits between them.
 */
package com.dalletia.mycomancy.client.jei;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.recipe.CultureJarRecipe;

import java.util.Arrays;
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

/** Culture and substrate input slots side by side → doubled culture output. */
public class CultureJarRecipeCategory implements IRecipeCategory<CultureJarRecipe> {

	public static final RecipeType<CultureJarRecipe> RECIPE_TYPE =
			RecipeType.create("mycomancy", "culture_jar", CultureJarRecipe.class);

	/**
	 * The substrate slot sits one slot width (18) to the right, so the inputs cover x=1 to 36
	 * before the arrow centred at 48 and the output at 66.
	 */
	private static final int INPUT_X = 1;
	private static final int SLOT_Y = 10;
	private static final int OUTPUT_X = 66;
	private static final int ARROW_CX = 48;

	private final IDrawable icon;
	private final IDrawableStatic arrow;

	public CultureJarRecipeCategory(IGuiHelper guiHelper) {
		this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModBlocks.CULTURE_JAR.get()));
		this.arrow = guiHelper.getRecipeArrow();
	}

	@Override
	public RecipeType<CultureJarRecipe> getRecipeType() {
		return RECIPE_TYPE;
	}

	@Override
	public Component getTitle() {
		return Component.translatable("block.mycomancy.culture_jar");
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
	public void setRecipe(IRecipeLayoutBuilder builder, CultureJarRecipe recipe, IFocusGroup focuses) {
		List<ItemStack> cultureItems = Arrays.asList(recipe.getCulture().getItems());
		// Each culture alternative is copied with count 2, so the output cycles through the same
		// options as the first input while the input stacks keep their own counts.
		List<ItemStack> cultureDoubled = cultureItems.stream().map(s -> s.copyWithCount(2)).toList();

		builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, SLOT_Y)
				.setStandardSlotBackground().addItemStacks(cultureItems);
		// The substrate is a single fixed item, not an ingredient with alternatives, so this slot
		// never cycles.
		builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X + 18, SLOT_Y)
				.setStandardSlotBackground().addItemStack(new ItemStack(recipe.getSubstrate()));
		builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, SLOT_Y)
				.setOutputSlotBackground().addItemStacks(cultureDoubled);
	}

	@Override
	public void draw(CultureJarRecipe recipe, IRecipeSlotsView slotsView, GuiGraphics g, double mouseX, double mouseY) {
		// Centres the arrow on ARROW_CX horizontally and inside the 36-pixel height vertically,
		// using integer division; an arrow 22 wide would start at 48 - 11 = 37.
		arrow.draw(g, ARROW_CX - arrow.getWidth() / 2, (getHeight() - arrow.getHeight()) / 2);
	}
}
