// Stand-in for Jade's snownee.jade.api.IJadeProvider: holds only the members Mycomancy calls.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();
}
