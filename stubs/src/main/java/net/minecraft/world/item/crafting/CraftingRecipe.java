// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingRecipe: holds only the members Mycomancy calls.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    CraftingBookCategory category();
}
