// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeLayoutBuilder: holds only the members Mycomancy calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
