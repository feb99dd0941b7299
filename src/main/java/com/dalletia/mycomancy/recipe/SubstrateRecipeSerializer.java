/*
 * Reads and writes substrate recipes in two forms: data-file JSON through CODEC, and the binary
 * network form through STREAM_CODEC. The substrate block and the mushroom item are named by their
 * registry ids. Conditions dispatch on their "type" through GrowthConditions. Both codecs pass
 * their fields to the SubstrateRecipe constructor in the order substrate, mushroom, conditions,
 * time, result.
 */
package com.dalletia.mycomancy.recipe;

import com.dalletia.mycomancy.recipe.growth.GrowthConditions;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class SubstrateRecipeSerializer implements RecipeSerializer<SubstrateRecipe> {

	/**
	 * A missing conditions field decodes as an empty list, and a missing time decodes as
	 * DEFAULT_TIME, which is 400. POSITIVE_INT makes a time of 0 or below fail to decode.
	 */
	public static final MapCodec<SubstrateRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			BuiltInRegistries.BLOCK.byNameCodec().fieldOf("substrate").forGetter(SubstrateRecipe::getSubstrate),
			BuiltInRegistries.ITEM.byNameCodec().fieldOf("mushroom").forGetter(SubstrateRecipe::getMushroom),
			GrowthConditions.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(SubstrateRecipe::getConditions),
			ExtraCodecs.POSITIVE_INT.optionalFieldOf("time", SubstrateRecipe.DEFAULT_TIME).forGetter(SubstrateRecipe::getTime),
			ItemStack.CODEC.fieldOf("result").forGetter(SubstrateRecipe::getResult)).apply(instance, SubstrateRecipe::new));

	/**
	 * VAR_INT writes time with no range check. Conditions go over the wire through their JSON
	 * codec, so a condition type missing from GrowthConditions fails here as well.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SubstrateRecipe> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.registry(Registries.BLOCK), SubstrateRecipe::getSubstrate,
			ByteBufCodecs.registry(Registries.ITEM), SubstrateRecipe::getMushroom,
			GrowthConditions.LIST_STREAM_CODEC, SubstrateRecipe::getConditions,
			ByteBufCodecs.VAR_INT, SubstrateRecipe::getTime,
			ItemStack.STREAM_CODEC, SubstrateRecipe::getResult,
			SubstrateRecipe::new);

	@Override
	public MapCodec<SubstrateRecipe> codec() {
		return CODEC;
	}

	@Override
	public StreamCodec<RegistryFriendlyByteBuf, SubstrateRecipe> streamCodec() {
		return STREAM_CODEC;
	}
}
