/*
 * Holds the mod's recipe types and serializers in two deferred registers under the mycomancy
 * namespace. Each custom recipe kind registers a type and a serializer under the same name. The
 * recipe classes reach both through these holders from getType and getSerializer. Nothing in
 * either register exists until both registers are attached to the mod event bus, and calling get
 * on a holder before that fails.
 */
package com.dalletia.mycomancy.recipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipeTypes {

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "mycomancy");

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "mycomancy");

    /**
     * The supplier runs when the registry is filled, not when this class loads, and the id passed
     * to RecipeType.simple repeats the namespace and name given to register.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<SubstrateRecipe>> SUBSTRATE =
            RECIPE_TYPES.register("substrate",
                    () -> RecipeType.simple(
                            ResourceLocation.fromNamespaceAndPath("mycomancy", "substrate")));

    /**
     * The constructor reference serves as the supplier, so one serializer instance is created when
     * the registry fills.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SubstrateRecipeSerializer> SUBSTRATE_SERIALIZER =
            RECIPE_SERIALIZERS.register("substrate", SubstrateRecipeSerializer::new);

    public static final DeferredHolder<RecipeType<?>, RecipeType<StumpRecipe>> STUMP =
            RECIPE_TYPES.register("stump",
                    () -> RecipeType.simple(
                            ResourceLocation.fromNamespaceAndPath("mycomancy", "stump")));

    public static final DeferredHolder<RecipeSerializer<?>, StumpRecipeSerializer> STUMP_SERIALIZER =
            RECIPE_SERIALIZERS.register("stump", StumpRecipeSerializer::new);

    public static final DeferredHolder<RecipeType<?>, RecipeType<CultureJarRecipe>> CULTURE_JAR =
            RECIPE_TYPES.register("culture_jar",
                    () -> RecipeType.simple(
                            ResourceLocation.fromNamespaceAndPath("mycomancy", "culture_jar")));

    public static final DeferredHolder<RecipeSerializer<?>, CultureJarRecipeSerializer> CULTURE_JAR_SERIALIZER =
            RECIPE_SERIALIZERS.register("culture_jar", CultureJarRecipeSerializer::new);

    /**
     * Only a serializer is registered under count_smelting, and no recipe type of that name is
     * declared in this class.
     */
    public static final DeferredHolder<RecipeSerializer<?>, CountSmeltingSerializer> COUNT_SMELTING_SERIALIZER =
            RECIPE_SERIALIZERS.register("count_smelting", CountSmeltingSerializer::new);

    public static final DeferredHolder<RecipeType<?>, RecipeType<FermenterRecipe>> FERMENTER =
            RECIPE_TYPES.register("fermenter",
                    () -> RecipeType.simple(
                            ResourceLocation.fromNamespaceAndPath("mycomancy", "fermenter")));

    public static final DeferredHolder<RecipeSerializer<?>, FermenterRecipeSerializer> FERMENTER_SERIALIZER =
            RECIPE_SERIALIZERS.register("fermenter", FermenterRecipeSerializer::new);
}
