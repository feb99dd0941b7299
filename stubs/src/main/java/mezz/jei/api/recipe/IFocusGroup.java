// Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup: holds only the members Mycomancy calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() {};
}
