/*
 * Converts stump recipes between their data-file form and their network form. Each form pairs a
 * list of ingredients with one result stack. Both codecs rebuild the recipe through the same
 * two-argument constructor: ingredients first, then result.
 */
package com.dalletia.mycomancy.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class StumpRecipeSerializer implements RecipeSerializer<StumpRecipe> {

	/**
	 * In data files each ingredient entry must be non-empty, because CODEC_NONEMPTY rejects an
	 * empty ingredient. The order of fields in group must match the constructor's parameter order.
	 */
	public static final MapCodec<StumpRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").forGetter(StumpRecipe::getIngredients),
			ItemStack.CODEC.fieldOf("result").forGetter(StumpRecipe::getResult)).apply(instance, StumpRecipe::new));

	/**
	 * Writes the ingredient list first and the result second. Reading uses the same order, so
	 * sender and receiver must agree on it.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, StumpRecipe> STREAM_CODEC = StreamCodec.composite(
			Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), StumpRecipe::getIngredients,
			ItemStack.STREAM_CODEC, StumpRecipe::getResult,
			StumpRecipe::new);

	@Override
	public MapCodec<StumpRecipe> codec() {
		return CODEC;
	}

	@Override
	public StreamCodec<RegistryFriendlyByteBuf, StumpRecipe> streamCodec() {
		return STREAM_CODEC;
	}
}
