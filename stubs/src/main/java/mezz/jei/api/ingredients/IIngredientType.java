// Stand-in for JEI's mezz.jei.api.ingredients.IIngredientType: holds only the members Mycomancy calls.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
