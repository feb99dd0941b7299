package com.dalletia.mycomancy.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/**
 * A furnace recipe whose result may be more than one item, which vanilla smelting JSON does not
 * allow. It is still a smelting recipe, so furnaces and the recipe book treat it as one; only the
 * serializer differs.
 */
public class CountSmeltingRecipe extends SmeltingRecipe {

    /**
     * The vanilla cooking fields, with the result read as a full stack so it keeps its count.
     * group, category, experience and cookingtime fall back to "", misc, 0 and 200.
     */
    public static final MapCodec<CountSmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(inst ->
            inst.group(
                    Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
                    CookingBookCategory.CODEC.optionalFieldOf("category", CookingBookCategory.MISC).forGetter(r -> r.category),
                    Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(r -> r.ingredient),
                    ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
                    Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(r -> r.experience),
                    Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(r -> r.cookingTime)
            ).apply(inst, CountSmeltingRecipe::new)
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, CountSmeltingRecipe> STREAM_CODEC =
            StreamCodec.of(CountSmeltingRecipe::toNetwork, CountSmeltingRecipe::fromNetwork);

    public CountSmeltingRecipe(String group, CookingBookCategory category, Ingredient ingredient,
                               ItemStack result, float experience, int cookingTime) {
        super(group, category, ingredient, result, experience, cookingTime);
    }

    private static void toNetwork(RegistryFriendlyByteBuf buf, CountSmeltingRecipe recipe) {
        buf.writeUtf(recipe.group);
        buf.writeEnum(recipe.category);
        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.ingredient);
        ItemStack.STREAM_CODEC.encode(buf, recipe.result);
        buf.writeFloat(recipe.experience);
        buf.writeVarInt(recipe.cookingTime);
    }

    private static CountSmeltingRecipe fromNetwork(RegistryFriendlyByteBuf buf) {
        // Read in the order toNetwork writes.
        return new CountSmeltingRecipe(buf.readUtf(), buf.readEnum(CookingBookCategory.class),
                Ingredient.CONTENTS_STREAM_CODEC.decode(buf), ItemStack.STREAM_CODEC.decode(buf),
                buf.readFloat(), buf.readVarInt());
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeTypes.COUNT_SMELTING_SERIALIZER.get();
    }
}
