// Stand-in for Curios' top.theillusivec4.curios.api.type.ICuriosMenu: holds only the members Mycomancy calls.
package top.theillusivec4.curios.api.type;

public interface ICuriosMenu {
}
