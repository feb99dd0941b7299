// Stand-in for Jade's snownee.jade.api.config.IPluginConfig: holds only the members Mycomancy calls.
package snownee.jade.api.config;

public interface IPluginConfig {
}
