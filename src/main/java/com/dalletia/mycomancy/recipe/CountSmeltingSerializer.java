/*
 * Serializes CountSmeltingRecipe by returning the JSON map codec and the network stream codec that
 * the recipe class itself defines, so any change to the recipe's format belongs in that class.
 */
package com.dalletia.mycomancy.recipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class CountSmeltingSerializer implements RecipeSerializer<CountSmeltingRecipe> {

    @Override
    public MapCodec<CountSmeltingRecipe> codec() {
        return CountSmeltingRecipe.CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, CountSmeltingRecipe> streamCodec() {
        return CountSmeltingRecipe.STREAM_CODEC;
    }
}
