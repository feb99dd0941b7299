// Stand-in for JEI's mezz.jei.api.helpers.IJeiHelpers: holds only the members Mycomancy calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
