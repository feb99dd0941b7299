/*
 * Defines how CultureJarRecipe is read from data-pack JSON and sent over the network. The JSON
 * form has a culture ingredient and a substrate item named by its registry id. The network form
 * writes the ingredient's contents and then the substrate as a registry reference. Both forms
 * rebuild the recipe through its constructor in the order culture, substrate.
 */
package com.dalletia.mycomancy.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class CultureJarRecipeSerializer implements RecipeSerializer<CultureJarRecipe> {

    public static final MapCodec<CultureJarRecipe> CODEC = RecordCodecBuilder.mapCodec(inst ->
            inst.group(
                    Ingredient.CODEC.fieldOf("culture").forGetter(CultureJarRecipe::getCulture),
                    BuiltInRegistries.ITEM.byNameCodec().fieldOf("substrate")
                            .forGetter(CultureJarRecipe::getSubstrate)
            ).apply(inst, CultureJarRecipe::new)
    );

    /**
     * composite encodes the fields in the listed order and passes them to the constructor in that
     * same order, so reordering one side without the other breaks decoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CultureJarRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    Ingredient.CONTENTS_STREAM_CODEC, CultureJarRecipe::getCulture,
                    ByteBufCodecs.registry(Registries.ITEM), CultureJarRecipe::getSubstrate,
                    CultureJarRecipe::new
            );

    @Override
    public MapCodec<CultureJarRecipe> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, CultureJarRecipe> streamCodec() {
        return STREAM_CODEC;
    }
}
