// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotsView: holds only the members Mycomancy calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
