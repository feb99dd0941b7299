// Stand-in for Jade's snownee.jade.api.IBlockComponentProvider: holds only the members Mycomancy calls.
package snownee.jade.api;

public interface IBlockComponentProvider extends IComponentProvider<BlockAccessor> {
}
