// Stand-in for Jade's snownee.jade.api.EntityAccessor: holds only the members Mycomancy calls.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface EntityAccessor extends Accessor<Object> {
    Entity getEntity();
}
