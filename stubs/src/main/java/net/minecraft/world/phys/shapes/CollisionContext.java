// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext: holds only the members Mycomancy calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() { return EntityCollisionContext.EMPTY; }
    static CollisionContext of(Entity entity) { return new EntityCollisionContext(entity); }
}
