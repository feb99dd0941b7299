// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType: holds only the members Mycomancy calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
    }

    private static <T extends Recipe<?>> RecipeType<T> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // The registered instance's toString gives the full id, such as minecraft:crafting, while
        // Minecraft's own built-in types print only the bare name, such as crafting.
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, id, simple(id));
    }
}
