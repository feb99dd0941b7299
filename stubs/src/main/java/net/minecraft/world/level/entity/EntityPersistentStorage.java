// Stand-in for Minecraft's net.minecraft.world.level.entity.EntityPersistentStorage: holds only the members Mycomancy calls.
package net.minecraft.world.level.entity;

/** Entities are saved with their level (ServerLevel.save), so there is nothing to flush. */
public class EntityPersistentStorage<T> {
    public void flush(boolean sync) {}
}
