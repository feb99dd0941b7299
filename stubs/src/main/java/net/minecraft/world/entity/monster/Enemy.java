// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
