// Stand-in for Jade's snownee.jade.api.IWailaCommonRegistration: holds only the members Mycomancy calls.
package snownee.jade.api;

/** Target classes are plain Class<?>: the mod registers one block data provider for Block.class. */
public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> blockEntityClass);

    void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<?> entityClass);
}
