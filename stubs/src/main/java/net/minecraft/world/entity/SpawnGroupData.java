// Stand-in for Minecraft's net.minecraft.world.entity.SpawnGroupData: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
