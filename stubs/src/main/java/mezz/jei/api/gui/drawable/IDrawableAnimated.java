// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawableAnimated: holds only the members Mycomancy calls.
package mezz.jei.api.gui.drawable;

public interface IDrawableAnimated extends IDrawable {
    enum StartDirection { TOP, BOTTOM, LEFT, RIGHT }
}
