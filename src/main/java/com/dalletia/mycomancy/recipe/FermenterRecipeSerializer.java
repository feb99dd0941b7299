/*
 * Reads fermenter recipes from JSON and writes them to the network. The JSON form takes an inputs
 * list of one to four ingredients, a result stack and an optional processing_time that defaults to
 * 200. The network form sends the ingredient list, then the result, then the time as a fixed-width
 * int, in the order the constructor expects.
 */
package com.dalletia.mycomancy.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class FermenterRecipeSerializer implements RecipeSerializer<FermenterRecipe> {

    public static final MapCodec<FermenterRecipe> CODEC = RecordCodecBuilder.mapCodec(inst ->
            inst.group(
                    Ingredient.CODEC.listOf(1, 4).fieldOf("inputs")
                            .forGetter(FermenterRecipe::getInputs),
                    ItemStack.CODEC.fieldOf("result")
                            .forGetter(FermenterRecipe::getResult),
                    Codec.INT.optionalFieldOf("processing_time", 200)
                            .forGetter(FermenterRecipe::getProcessingTime)
            ).apply(inst, FermenterRecipe::new)
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, FermenterRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), FermenterRecipe::getInputs,
                    ItemStack.STREAM_CODEC, FermenterRecipe::getResult,
                    ByteBufCodecs.INT, FermenterRecipe::getProcessingTime,
                    FermenterRecipe::new
            );

    @Override
    public MapCodec<FermenterRecipe> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, FermenterRecipe> streamCodec() {
        return STREAM_CODEC;
    }
}
