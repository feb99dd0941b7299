// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawableStatic: holds only the members Mycomancy calls.
package mezz.jei.api.gui.drawable;

public interface IDrawableStatic extends IDrawable {
}
