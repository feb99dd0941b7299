// Stand-in for Jade's snownee.jade.api.ITooltip: holds only the members Mycomancy calls.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component component);
}
