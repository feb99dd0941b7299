// Stand-in for Jade's snownee.jade.api.IWailaPlugin: holds only the members Mycomancy calls.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
