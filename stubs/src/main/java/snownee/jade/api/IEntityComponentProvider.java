// Stand-in for Jade's snownee.jade.api.IEntityComponentProvider: holds only the members Mycomancy calls.
package snownee.jade.api;

public interface IEntityComponentProvider extends IComponentProvider<EntityAccessor> {
}
