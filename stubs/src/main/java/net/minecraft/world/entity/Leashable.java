// Stand-in for Minecraft's net.minecraft.world.entity.Leashable: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

public interface Leashable {
    default boolean isLeashed() { return false; }
    default void dropLeash(boolean broadcast, boolean dropItem) {}
}
